package com.obvario.workFlow.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.workFlow.domain.ProcessInstanceNode;

import java.util.List;

/**
 * Queries over process instance nodes by business type, instance and operator.
 */
public abstract interface ProcessInstanceNodeManager extends
		BaseManager<ProcessInstanceNode> {

	public abstract ProcessInstanceNode getCurrentPorcessInstanceNode(
			String bizType, String processInstanceId);

	public abstract List<ProcessInstanceNode> getAllCurrentPorcessInstanceNode(
			String bizType, String processInstanceId, String operatorId,
			String processInstanceNodeState);

	/**
	 * Returns business ids only, not nodes.
	 */
	public abstract String[] getAllCurrentPorcessInstanceBizIds(String bizType,
			String operatorId, String entityName, String property);

	public abstract String[] getAllCurrentPersonAuditHistoryBizIds(
			String operatorId, String bizType);

	/**
	 * Returns a single node per business type and instance.
	 */
	public abstract ProcessInstanceNode getCurrentLastProcessInstanceNode(
			String bizType, String processIsntanceId);

	public abstract String[] getAllAuditHistoryBizIds(String bizType, String bizId);
}
