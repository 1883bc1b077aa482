package com.obvario.srplatform.workPlan.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;

import java.util.List;

/**
 * 项目管理模板管理接口
 */
public interface PlanTemplateManager extends BaseManager<PlanTemplate>{
	
	/**
	 * 根据采购方式查询并获取项目管理模板
	 * @param buyMethod 采购方式
	 * @param companyId 公司ID
	 * @return
	 */
	List<PlanTemplate> getTemplateByBuyMethodAndCompany(String buyMethod,String companyId);
	
	/**
	 * 根据采购方式调取默认的项目管理模板
	 * @param ebuyMethod 采购方式
	 * @return 返回项目管理模板
	 */
	PlanTemplate getDefaultTemplate(String ebuyMethod);
	
	/**
	 * 根据项目编号查询并获取项目管理模板
	 * @param code 项目模板编号
	 * @param companyId 公司ID
	 * @return 返回项目管理模板
	 */
	PlanTemplate getTemplateByCodeAndCompany(String code, String companyId);
}
