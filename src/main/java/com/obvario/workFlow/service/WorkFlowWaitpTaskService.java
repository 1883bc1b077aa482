package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.workFlow.domain.WorkFlowWaitpTask;

/**
 * 待办任务服务类
 */
public interface WorkFlowWaitpTaskService extends
		BaseGenericService<WorkFlowWaitpTask> {
}
