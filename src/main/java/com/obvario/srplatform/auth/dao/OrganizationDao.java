package com.obvario.srplatform.auth.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.srplatform.auth.domain.Organization;

import java.util.List;

/**
 * 组织机构DAO
 */
public interface OrganizationDao extends BaseGenericDao<Organization> {

	/**
	 * 直接下级机构(公司与部门)，按名称排序
	 */
	List<Organization> getSubOrgById(String orgId) throws Exception;
}
