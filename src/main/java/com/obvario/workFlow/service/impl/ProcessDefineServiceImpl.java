/*
 * Forwards process-definition removal and lookup by business type and id to the injected
 * ProcessDefineManager, adding no logic beyond the generic service base.
 */
package com.obvario.workFlow.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.workFlow.domain.ProcessDefine;
import com.obvario.workFlow.manager.ProcessDefineManager;
import com.obvario.workFlow.service.ProcessDefineService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ProcessDefineServiceImpl extends BaseGenericServiceImpl<ProcessDefine> implements ProcessDefineService {

	/**
	 * Bean named processDefineManagerImpl; both methods below forward to it unchanged.
	 */
	@Autowired(required=true)
	@Qualifier("processDefineManagerImpl")
	private ProcessDefineManager processDefineManager;
	
	/* (non-Javadoc)
	 * @see com.obvario.workFlow.service.ProcessDefineService#removeProcessDefineCascadeDelNodeCascadeDelNodeForm(java.lang.String)
	 */
	public void removeProcessDefineCascadeDelNodeCascadeDelNodeForm(String objId) {
		// The objId is passed straight through, with no lookup or check here first.
		this.processDefineManager.removeProcessDefineCascadeDelNodeCascadeDelNodeForm(objId);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvario.workFlow.service.ProcessDefineService#getProcessDefIneByBizTypeAndBizId(java.lang.String, java.lang.String)
	 */
	public ProcessDefine getProcessDefIneByBizTypeAndBizId(String bizType, String bizId) {
		// The manager's result is returned as is, with no check for a missing match.
		return this.processDefineManager.getProcessDefIneByBizTypeAndBizId(bizType, bizId);
	}
	
	
}
