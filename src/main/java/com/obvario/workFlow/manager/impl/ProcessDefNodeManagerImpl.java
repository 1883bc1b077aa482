/*
 * Spring component that implements the definition node manager by delegating both operations to
 * the DAO bean named processDefNodeDaoHibernate. The cascade behaviour and query rules therefore
 * live in that DAO.
 */
package com.obvario.workFlow.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.workFlow.dao.ProcessDefNodeDao;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.manager.ProcessDefNodeManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ProcessDefNodeManagerImpl extends BaseManagerImpl<ProcessDefNode>
		implements ProcessDefNodeManager {

	@Autowired(required = true)
	@Qualifier("processDefNodeDaoHibernate")
	private ProcessDefNodeDao processDefNodeDaoHibernate;

	/**
	 * The DAO removes the node and its forms in one call; this layer adds no checks of its own.
	 */
	public void removeProcessDefNodeCascadeRemoveProcessDefNodeForm(
			String processDefNodeId) {
		this.processDefNodeDaoHibernate
				.removeProcessDefNodeCascadeRemoveProcessDefNodeForm(processDefNodeId);
	}

	public List<ProcessDefNode> getAllByBizTypeAndBizId(String bizType,
			String bizId) {
		return this.processDefNodeDaoHibernate.getAllByBizTypeAndBizId(bizType,
				bizId);
	}
}
