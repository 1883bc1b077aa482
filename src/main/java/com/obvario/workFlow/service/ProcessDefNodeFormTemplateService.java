package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;

/**
 * 流程定义节点与表单关联模板服务类
 */
public interface ProcessDefNodeFormTemplateService extends
		BaseGenericService<ProcessDefNodeFormTemplate> {
}
