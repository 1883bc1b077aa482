/*
 * Answers the lookups the workflow needs from the auth and organisation data. These cover a user's
 * company and department ids via their employee record, users by name or id lists, a role by
 * English name or id, and a user's roles. Every method except the role list runs its query inside
 * a HibernateTemplate callback on one Session.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.dao.WorkFlowCommonDao;
import com.obvario.workFlow.domain.ProcessInstanceNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

/**
 * 工作流公共 Dao Hibernate实现
 */
@Repository
public class WorkFlowCommonDaoHibernate extends
		BaseGenericDaoHibernate<ProcessInstanceNode> implements
		WorkFlowCommonDao {

	/**
	 * Joins AUTH_USER to AUTH_ORG_EMPLOYEE on EMP_ID and returns the employee's EMP_COMPANY_ID; an
	 * unknown user gives "" rather than null.
	 */
	@Override
	public String getThisCompanyIdByUserId(final String userId) {
		return (String) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql	=	new StringBuffer();
				sql.append(" SELECT ");
				// Selecting the column twice makes each row an Object[], so list.get(0)[0] reads
				// the value.
				sql.append(" emp.EMP_COMPANY_ID,emp.EMP_COMPANY_ID ");
				sql.append(" FROM ");
				sql.append(" AUTH_USER u,AUTH_ORG_EMPLOYEE emp ");
				sql.append(" WHERE ");
				sql.append(" u.EMP_ID = emp.EMP_ID ");
				sql.append(" and u.USR_ID = :userId ");
				List<Object[]> list	=	session.createSQLQuery(sql.toString()).setString("userId", userId).list();
				if(!list.isEmpty()){
					return list.get(0)[0];
				}
				return "";
			}
		});
	}

	/**
	 * Uses the same join as getThisCompanyIdByUserId but returns EMP_DEPARTMENT_ID, again "" when
	 * no row is found. The doubled column serves the same Object[] row shape.
	 */
	@Override
	public String getThisDeptIdByUserId(final String userId) {
		return (String) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql	=	new StringBuffer();
				sql.append(" SELECT ");
				sql.append(" emp.EMP_DEPARTMENT_ID,emp.EMP_DEPARTMENT_ID ");
				sql.append(" FROM ");
				sql.append(" AUTH_USER u,AUTH_ORG_EMPLOYEE emp ");
				sql.append(" WHERE ");
				sql.append(" u.EMP_ID = emp.EMP_ID ");
				sql.append(" and u.USR_ID = :userId ");
				List<Object[]> list	=	session.createSQLQuery(sql.toString()).setString("userId", userId).list();
				if(!list.isEmpty()){
					return list.get(0)[0];
				}
				return "";
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<User> getUsersByUserNames(final String[] userNames) {
		return (List) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public List<User> doInHibernate(Session session)
					throws HibernateException, SQLException {
				String hql	=	" from User as user where user.usName in (:userNames) ";
				// setParameterList expands the array into the IN list and matches users by usName;
				// names with no user are simply absent from the result.
				return session.createQuery(hql).setParameterList("userNames", userNames).list();
			}
		});
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<User> getUsersByUserIds(final String[] userIds) {
		return (List) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public List<User> doInHibernate(Session session)
					throws HibernateException, SQLException {
				String hql	=	" from User as user where user.objId in (:userIds) ";
				// Works like getUsersByUserNames but matches on objId.
				return session.createQuery(hql).setParameterList("userIds", userIds).list();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public Role getRoleByEnName(final String roleEnName) {
		return (Role) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Role doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Returns the first role whose enName matches, or null when none does.
				String hql	=	" from Role where enName = ? ";
				List<Role> list	=	session.createQuery(hql).setString(0, roleEnName).list();
				if(!list.isEmpty()){
					return list.get(0);
				}
				return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public Role getRoleById(final String roleId) {
		return (Role) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Role doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Looks up the role by objId instead, returning null when no role has that id.
				String hql	=	" from Role where objId = ? ";
				List<Role> list	=	session.createQuery(hql).setString(0, roleId).list();
				if(!list.isEmpty()){
					return list.get(0);
				}
				return null;
			}
		});
	}

	/**
	 * Loads the User by id through the base DAO and copies its roles into a new ArrayList. A user
	 * with a null or empty role collection yields null, not an empty list.
	 */
	@Override
	public List<Role> getAllRolesByUserId(final String userId) {
		User user = this.get(userId,User.class);
		if(user.getRoles()!=null&&!user.getRoles().isEmpty()){
			return new ArrayList<Role>(user.getRoles());
		}
		return null;
	}

}
