package com.obvario.srplatform.workPlan.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;

/**
 * 项目计划模板服务
 */
public interface PlanTemplateService extends BaseGenericService<PlanTemplate>{

}
