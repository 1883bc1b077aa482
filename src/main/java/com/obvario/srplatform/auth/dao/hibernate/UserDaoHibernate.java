/*
 * Hibernate DAO for users that adds one query for a user's roles on top of
 * BaseGenericDaoHibernate.
 */
package com.obvario.srplatform.auth.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.srplatform.auth.dao.UserDao;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserDaoHibernate extends BaseGenericDaoHibernate<User> implements UserDao {

	@SuppressWarnings("unchecked")
	public List<Role> getSelfRoleByUserId(String userId) {
		// Inner join over the AUTH_USER_ROLE mapping of User.roles, so a user without roles yields
		// no rows.
		return getHibernateTemplate().find("select role from User user join user.roles role where user.objId = ?", userId);
	}
}
