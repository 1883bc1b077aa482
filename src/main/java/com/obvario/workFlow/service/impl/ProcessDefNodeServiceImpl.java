/*
 * Forwards process-definition node operations to the node manager: removing a node together with
 * its form links, and listing nodes by business type and business ID.
 */
package com.obvario.workFlow.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.manager.ProcessDefNodeManager;
import com.obvario.workFlow.service.ProcessDefNodeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ProcessDefNodeServiceImpl extends
		BaseGenericServiceImpl<ProcessDefNode> implements
		ProcessDefNodeService {
	@Autowired
	@Qualifier("processDefNodeManagerImpl")
	private ProcessDefNodeManager processDefNodeManager;
	/**
	 * The deletion of the node's form links happens inside the manager; this method only passes
	 * the node ID through.
	 */
	@Override
	public void removeProcessDefNodeCascadeRemoveProcessDefNodeForm(
			String objId) {
		processDefNodeManager.removeProcessDefNodeCascadeRemoveProcessDefNodeForm(objId);
	}

	@Override
	public List<ProcessDefNode> getAllByBizTypeAndBizId(String bizType,
			String bizId) {
		return processDefNodeManager.getAllByBizTypeAndBizId(bizType, bizId);
	}
}
