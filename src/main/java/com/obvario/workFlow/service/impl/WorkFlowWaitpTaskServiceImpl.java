/*
 * Spring service for WorkFlowWaitpTask entities that takes all of its operations from
 * BaseGenericServiceImpl and declares no methods of its own.
 */
package com.obvario.workFlow.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.workFlow.dao.WorkFlowWaitpTaskDao;
import com.obvario.workFlow.domain.WorkFlowWaitpTask;
import com.obvario.workFlow.service.WorkFlowWaitpTaskService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class WorkFlowWaitpTaskServiceImpl extends BaseGenericServiceImpl<WorkFlowWaitpTask> implements
		WorkFlowWaitpTaskService {
	/**
	 * Injected by bean name but not referenced anywhere in this class.
	 */
	@Autowired(required = true)
	@Qualifier(value = "workFlowWaitpTaskDaoHibernate")
	private WorkFlowWaitpTaskDao workFlowWaitpTaskDao;
}
