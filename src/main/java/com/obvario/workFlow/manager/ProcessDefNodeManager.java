/*
 * Manager for process definition nodes: it removes a node together with its forms and lists the
 * nodes for a business type and id.
 */
package com.obvario.workFlow.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.workFlow.domain.ProcessDefNode;

import java.util.List;

public interface ProcessDefNodeManager extends
		BaseManager<ProcessDefNode> {

	public void removeProcessDefNodeCascadeRemoveProcessDefNodeForm(
			String processDefNodeId);

	public List<ProcessDefNode> getAllByBizTypeAndBizId(String bizType,
			String bizId);
}
