/*
 * Manager for process definitions: it removes a definition through its nodes and their forms, and
 * looks up the definition for a business type and id.
 */
package com.obvario.workFlow.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.workFlow.domain.ProcessDefine;

public interface ProcessDefineManager extends
		BaseManager<ProcessDefine> {

	public void removeProcessDefineCascadeDelNodeCascadeDelNodeForm(
			String processDefId);

	public ProcessDefine getProcessDefIneByBizTypeAndBizId(
			String srcBizType, String srcBizId);
}
