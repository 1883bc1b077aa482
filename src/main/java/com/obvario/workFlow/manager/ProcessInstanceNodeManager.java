/*
 * The lookups return either node objects or plain business id arrays. They are keyed by business
 * type and id for one record, by user, department, company and relatingId for current work, or by
 * user and relatingId for audit history.
 */
package com.obvario.workFlow.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.workFlow.domain.ProcessInstanceNode;

import java.util.List;

/**
 * Queries over process instance nodes by business type and id, or by user.
 */
public interface ProcessInstanceNodeManager extends
		BaseManager<ProcessInstanceNode> {

	public ProcessInstanceNode getCurrentPorcessInstanceNode(
			String bizType, String bizId);

	/**
	 * Takes the same four filters as getAllCurrentPorcessInstanceBizIds; this variant returns the
	 * matching nodes themselves instead of their business ids.
	 */
	public List<ProcessInstanceNode> getAllCurrentPorcessInstanceNode(
			String userId, String deptId, String companyId,
			String relatingId);

	public String[] getAllCurrentPorcessInstanceBizIds(String userId,
			String deptId, String companyId, String relatingId);

	public String[] getAllCurrentPersonAuditHistoryBizIds(
			String userId, String relatingId);

	public ProcessInstanceNode getCurrentLastProcessInstanceNode(
			String bizType, String bizId);

	public String[] getAllAuditHistoryBizIds(String userId, String relatingId);
}
