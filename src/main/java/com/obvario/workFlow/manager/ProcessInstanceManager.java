/*
 * Contract for running process instances: it applies node transitions described by NodeParam
 * objects, one at a time or as a list, selects an instance by business id, type and version, and
 * handles take-back by an operator.
 */
package com.obvario.workFlow.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.model.NodeParam;

import java.util.List;

public interface ProcessInstanceManager extends
		BaseManager<ProcessInstance> {

	public void changeWorkFlowInstance(List<NodeParam> nodeParamList);

	public void changeWorkFlowInstance(NodeParam param);
	
	public ProcessInstance selectProcess(String bizId, String bizType,
			Integer version) throws Exception;

	public void takeBackProcess(NodeParam param);

	public boolean isTakeBackProcessInstanceNode(String bizType,
			String bizId, String operatorId);
}
