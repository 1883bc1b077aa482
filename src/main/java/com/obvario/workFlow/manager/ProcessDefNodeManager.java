package com.obvario.workFlow.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.workFlow.domain.ProcessDefNode;

import java.util.List;

public abstract interface ProcessDefNodeManager extends
		BaseManager<ProcessDefNode> {

	/**
	 * Removes the node together with its node forms in one call.
	 */
	public abstract void removeProcessDefNodeCascadeRemoveProcessDefNodeForm(
			String processDefNodeId);

	public abstract List<ProcessDefNode> getAllByBizTypeAndBizId(String bizType,
			String bizId);
}
