package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.ProcessInstanceNode;

import java.util.List;

/**
 * Lookups of current instance nodes for a business record or a user. getCurrentPorcessInstanceNode
 * is documented as unreliable when several roles hold pending work at once.
 * getCurrentLastProcessInstanceNode picks the last pending node in that case. A null deptId drops
 * that filter in the "all current" queries. Bulk lookups return business ids as arrays.
 */
public interface ProcessInstanceNodeDao extends BaseGenericDao<ProcessInstanceNode> {
    /**
     * @description 获取当前流程节点：1、若存在多个不同岗位同时代办情况，最前和最后都起不到作用，废弃该方法
     * @param bizType
     * @param bizId
     * @return
     */
    ProcessInstanceNode getCurrentPorcessInstanceNode(String bizType, String bizId);

    /**
     * @description 获取所有该用户当前流程节点
     * @param userId
     * @param deptId
     *            若为空则不判断該條件
     * @param companyId
     * @param relatingId
     * @return
     */
    List<ProcessInstanceNode> getAllCurrentPorcessInstanceNode(String userId, String deptId, String companyId,
            String relatingId);

    /**
     * @description 获取所有该用户当前流程节点的业务数据主键
     * @param userId
     * @param deptId
     *            若为空则不判断該條件
     * @param companyId
     * @param relatingId
     * @return
     */
    String[] getAllCurrentPorcessInstanceBizIds(String userId, String deptId, String companyId, String relatingId);

    /**
     * @description 获取所有该用户经办过工作流程节点的业务数据主键
     * @param userId
     * @param relatingId
     * @return
     */
    String[] getAllCurrentPersonAuditHistoryBizIds(String userId, String relatingId);

    /**
     * @description 获取当前流程节点(若存在多个岗位同时代办,取最后一个代办workflow_waitp_task节点)
     * @param bizType
     * @param bizId
     * @return
     */
    ProcessInstanceNode getCurrentLastProcessInstanceNode(String bizType, String bizId);

    /**
     * @description 根据前置流程实例节点获取当前流程节点
     * @param preProcessInstanceNodeId
     * @return
     */
    ProcessInstanceNode getCurrentProcessInstanceNodeByPreProcessInstanceNodeId(String preProcessInstanceNodeId);

    /**
     * @description 获取该人所有经办业务的业务数据主键
     * @param userId
     * @param relatingId
     * @return
     */
    String[] getAllAuditHistoryBizIds(String userId, String relatingId);
}
