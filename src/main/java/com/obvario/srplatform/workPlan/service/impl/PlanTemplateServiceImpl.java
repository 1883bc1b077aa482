/*
 * Exposes plan templates as a Spring service whose operations come from the generic service base,
 * with the template manager injected by bean name.
 */
package com.obvario.srplatform.workPlan.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;
import com.obvario.srplatform.workPlan.manager.PlanTemplateManager;
import com.obvario.srplatform.workPlan.service.PlanTemplateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 项目管理模板服务实现
 */
@Service
public class PlanTemplateServiceImpl extends BaseGenericServiceImpl<PlanTemplate> implements PlanTemplateService{

	@Autowired(required = true)
	@Qualifier("planTemplateManagerImpl")
	private PlanTemplateManager planTemplateManager;

}
