package com.obvario.workFlow.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.manager.ProcessInstanceNodeManager;
import com.obvario.workFlow.service.ProcessInstanceNodeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 说明  : 流程实例节点ServiceImpl层
 */
@Service
public class ProcessInstanceNodeServiceImpl extends BaseGenericServiceImpl<ProcessInstanceNode> implements
        ProcessInstanceNodeService {

    @Autowired(required = true)
    @Qualifier("processInstanceNodeManagerImpl")
    private ProcessInstanceNodeManager processInstanceNodeManager;
    
    /**
     * 根据业务编码查询出当前流程实例节点
     * @param bizType 业务标识
     * @param bizId 业务编号
     * @return 流程实例节点
     */
    @Override
    public ProcessInstanceNode getCurrentPorcessInstanceNode(String bizType,
    		String bizId) {
    	// Delegates to the manager. The manager decides which node counts as current for this
    	// bizType and bizId.
    	return processInstanceNodeManager.getCurrentPorcessInstanceNode(bizType, bizId);
    }
    
    /**
     * 根据相关参数去查询当前所有可用流程实例节点信息
     * @param userId 用户ID
     * @param deptId 用户部门ID
     * @param companyId 单位ID
     * @param relatingId 关联ID
     * @return 流程实例节点列表
     */
    @Override
	public List<ProcessInstanceNode> getAllCurrentPorcessInstanceNode(
			String userId, String deptId,
			String companyId, String relatingId) {
		// The user, department, company and relating ids are passed through unchanged. The manager
		// applies all filtering.
		return processInstanceNodeManager
				.getAllCurrentPorcessInstanceNode(userId,
						deptId, companyId, relatingId);
	}
    
    /**
     * 根据相关参数去查询当前所有可用业务信息id
     * @param userId 用户ID
     * @param deptId 用户部门ID
     * @param companyId 单位ID
     * @param relatingId 关联ID
     * @return 业务信息数组
     */
    public String[] getAllCurrentPorcessInstanceBizIds(String userId, String deptId, String companyId, String relatingId) {
    	return processInstanceNodeManager
				.getAllCurrentPorcessInstanceBizIds(userId,
						deptId, companyId, relatingId);
    }
    
    /**
     * 根据相关参数去查询当前用户审核历史的业务信息id
     * @param userId 用户ID
     * @param relatingId 关联ID
     * @return 业务信息数组
     */
    public String[] getAllCurrentPersonAuditHistoryBizIds(String userId,
			String relatingId) {
    	// Returns business ids of items this user has already audited under the relating id. It
    	// goes straight to the manager.
    	return processInstanceNodeManager
				.getAllCurrentPersonAuditHistoryBizIds(userId, relatingId);
    }
    /**
     * 根据业务编码获取当前最新一条流程实例节点
     * @param bizType 业务标识
     * @param bizId 业务编号
     * @return 流程实例节点
     */
    public ProcessInstanceNode getCurrentLastProcessInstanceNode(String bizType, String bizId) {
    	// This is kept separate from getCurrentPorcessInstanceNode. The manager picks the most
    	// recent node rather than the current one.
    	return processInstanceNodeManager.getCurrentLastProcessInstanceNode(bizType, bizId);
    }

}
