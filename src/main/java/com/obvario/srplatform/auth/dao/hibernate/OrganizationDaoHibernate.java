/*
 * Hibernate DAO for organizations whose one query of its own lists the direct children of an
 * organization, inheriting the rest from BaseGenericDaoHibernate.
 */
package com.obvario.srplatform.auth.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.srplatform.auth.dao.OrganizationDao;
import com.obvario.srplatform.auth.domain.Organization;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class OrganizationDaoHibernate extends BaseGenericDaoHibernate<Organization> implements OrganizationDao {

	@SuppressWarnings("unchecked")
	public List<Organization> getSubOrgById(String orgId) throws Exception {
		// Goes only one level down, and an unknown or childless ID gives an empty list.
		return getHibernateTemplate().find("from Organization org where org.parent.objId = ? order by org.name", orgId);
	}
}
