/*
 * Looks up plan templates for the workPlan module, on top of the generic manager base. The list
 * lookup builds a Hibernate query object here and filters on the template's type and its
 * organization id. The default-template and code lookups pass straight to the injected template
 * DAO.
 */
package com.obvario.srplatform.workPlan.manager.impl;

import com.obvario.core.dao.hibernate.query.QueryObject;
import com.obvario.core.dao.hibernate.query.QueryObjectBase;
import com.obvario.core.dao.hibernate.query.QueryParam;
import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.srplatform.workPlan.dao.PlanTemplateDao;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;
import com.obvario.srplatform.workPlan.manager.PlanTemplateManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * 项目管理模板管理实现
 */
@Repository
public class PlanTemplateManagerImpl extends BaseManagerImpl<PlanTemplate> implements PlanTemplateManager{

	/**
	 * The DAO bean is chosen by name and is required, so the Spring context will not start without
	 * it.
	 */
	@Autowired(required = true)
	@Qualifier("planTemplateDaoHibernate")
	private PlanTemplateDao planTemplateDaoHibernate;
	
	
	/**
	 * 根据采购方式查询并获取项目管理模板
	 * @param buyMethod 采购方式
	 * @param companyId 公司ID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<PlanTemplate> getTemplateByBuyMethodAndCompany(String buyMethod,String companyId) {
		// Both conditions are joined with and, so a template matches only when its type equals
		// buyMethod and its org.objId equals companyId.
		QueryObject<PlanTemplate> query = new QueryObjectBase();
		query.setEntityClass(PlanTemplate.class);
		query.getQueryParam().and(new QueryParam("type", "=", buyMethod));
		query.getQueryParam().and(new QueryParam("org.objId", "=", companyId));
		return this.planTemplateDaoHibernate.findByQuery(query);
	}
	
	/**
	 * 根据采购方式调取默认的项目管理模板
	 * @param ebuyMethod 采购方式
	 * @return 返回项目管理模板
	 */
	public PlanTemplate getDefaultTemplate(String ebuyMethod) {
		return planTemplateDaoHibernate.getDefaultTemplate(ebuyMethod);
	}
	
	/**
	 * 根据项目编号查询并获取项目管理模板
	 * @param code 项目模板编号
	 * @param companyId 公司ID
	 * @return 返回项目管理模板
	 */
	public PlanTemplate getTemplateByCodeAndCompany(String code, String companyId) {
		return planTemplateDaoHibernate.getTemplateByCodeAndCompany(code, companyId);
	}
}
