package com.obvario.srplatform.auth.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;

import java.util.List;

/**
 * 用户DAO
 */
public interface UserDao extends BaseGenericDao<User> {

	/**
	 * 用户自己的角色；用户不存在或没有角色时为空列表
	 */
	List<Role> getSelfRoleByUserId(String userId);
}
