/*
 * Spring component that answers process-instance node queries by passing each call unchanged to
 * the Hibernate-backed ProcessInstanceNodeDao chosen by qualifier. It adds no filtering, caching
 * or conversion of its own. Every method shares only that injected DAO, so results, empty cases
 * and null handling are whatever the DAO returns. Generic persistence operations come from
 * BaseManagerImpl.
 */
package com.obvario.workFlow.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.workFlow.dao.ProcessInstanceNodeDao;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.manager.ProcessInstanceNodeManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * 流程实例当前节点Manager类
 */
@Component
public class ProcessInstanceNodeManagerImpl extends BaseManagerImpl<ProcessInstanceNode> implements ProcessInstanceNodeManager {

	/**
	 * required=true makes context startup fail when no bean named processInstanceNodeDaoHibernate
	 * exists, so the delegating methods below never find this field null once injection has run.
	 */
	@Autowired(required=true)
	@Qualifier("processInstanceNodeDaoHibernate")
		private ProcessInstanceNodeDao processInstanceNodeDaoHibernate;


	

	/**
	 * 根据bizType和bizId查询当前流程实例节点
	 */
	public ProcessInstanceNode getCurrentPorcessInstanceNode(String bizType, String bizId) {
		// The DAO decides whether no match or several matches for the bizType and bizId pair
		// yields null, an exception or one chosen node.
		return processInstanceNodeDaoHibernate.getCurrentPorcessInstanceNode(bizType,bizId);
	}

	/**
	 * 根据userId, deptId, companyId 查询用户待办信息
	 */
	public List<ProcessInstanceNode> getAllCurrentPorcessInstanceNode(String userId, String deptId, String companyId,String relatingId) {
		// relatingId is a fourth filter passed alongside the user, department and company ids; the
		// list is returned exactly as the DAO builds it.
		return processInstanceNodeDaoHibernate.getAllCurrentPorcessInstanceNode(userId, deptId, companyId,relatingId);
		
	}

	/**
	 * 根据userId, deptId, companyId 查询用户待办信息
	 */
	public String[] getAllCurrentPorcessInstanceBizIds(String userId, String deptId, String companyId,String relatingId) {
		// Takes the same four filters as getAllCurrentPorcessInstanceNode, but the DAO returns
		// only business ids as an array.
		return processInstanceNodeDaoHibernate.getAllCurrentPorcessInstanceBizIds(userId, deptId, companyId,relatingId);
		
	}

	/**
	 * 查询审核人或发起人处于收回或驳回流程的流程实例的纪录
	 */
	public String[] getAllCurrentPersonAuditHistoryBizIds(String userId,String relatingId) {
		// Only the user id and relatingId narrow this lookup; department and company play no part
		// here.
		return processInstanceNodeDaoHibernate.getAllCurrentPersonAuditHistoryBizIds(userId,relatingId);
	}


	/**
	 * 根据bizType和bizId查询当前流程实例节点
	 */
	public ProcessInstanceNode getCurrentLastProcessInstanceNode(String bizType, String bizId) {
		// Has the same comment and arguments as getCurrentPorcessInstanceNode but calls a separate
		// DAO query, so the two can return different nodes.
		return processInstanceNodeDaoHibernate.getCurrentLastProcessInstanceNode(bizType,bizId);
	}

	/**
	 * Delegates like getAllCurrentPersonAuditHistoryBizIds, but through its own DAO query.
	 */
	public String[] getAllAuditHistoryBizIds(String userId,String relatingId) {
		return processInstanceNodeDaoHibernate.getAllAuditHistoryBizIds(userId,relatingId);
	}

}
