package com.obvario.signin;

import com.obvario.bizplatform.organization.domain.OrgInfo;
import com.obvario.srplatform.auth.dao.UserDao;
import com.obvario.srplatform.auth.domain.Employee;
import com.obvario.srplatform.auth.domain.User;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

/**
 * STAND-IN for the platform's sign-in service (Acegi / Spring Security), which is not rebuilt.
 * Signs in a seeded user by user name alone (no password): loads the User with its employee,
 * company and department, fills its auth (comma-separated URLs of the resources of the user's
 * roles) and orgInfo (company, else department), and puts it into Spring Security's
 * SecurityContextHolder, where AuthenticationHelper reads it.
 */
public class SignIn {

	/**
	 * The seeded user of this name, ready for the security context; null when there is none.
	 */
	public static User load(BeanFactory beans, final String userName) {
		UserDao userDao = (UserDao) beans.getBean("userDaoHibernate");
		return userDao.getHibernateTemplate().execute(new HibernateCallback<User>() {
			@SuppressWarnings("unchecked")
			public User doInHibernate(Session session) throws HibernateException, SQLException {
				List<User> users = session.createQuery("from User user where user.usName = :userName")
						.setString("userName", userName).list();
				if (users.isEmpty()) {
					return null;
				}
				User user = users.get(0);
				List<String> urls = session.createQuery("select distinct rsrc.url from Resource rsrc join rsrc.roles role "
						+ "join role.users user where user.objId = :userId and rsrc.url is not null")
						.setString("userId", user.getObjId()).list();
				StringBuilder auth = new StringBuilder();
				for (String url : urls) {
					auth.append(auth.length() > 0 ? "," : "").append(url);
				}
				user.setAuth(auth.toString());
				Employee emp = user.getEmp();
				if (emp != null) {
					Hibernate.initialize(emp);
					Hibernate.initialize(emp.getCompany());
					Hibernate.initialize(emp.getDepartment());
					if (emp.getCompany() != null) {
						user.setOrgInfo(new OrgInfo(emp.getCompany().getObjId()));
					} else if (emp.getDepartment() != null) {
						user.setOrgInfo(new OrgInfo(emp.getDepartment().getObjId()));
					}
				}
				return user;
			}
		});
	}

	/**
	 * Makes the user the signed-in user of the current thread.
	 */
	public static void putInContext(User user) {
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken(user, null, new GrantedAuthority[0]));
	}

	/**
	 * Loads the seeded user and puts it into the security context (used by the tests).
	 */
	public static User signIn(BeanFactory beans, String userName) {
		User user = load(beans, userName);
		if (user == null) {
			throw new IllegalArgumentException("no seeded user " + userName);
		}
		putInContext(user);
		return user;
	}
}
