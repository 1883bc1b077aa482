package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.domain.ProcessDefine;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.model.NodeParam;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Queries on process instances keyed by bizType and bizId, some also by version. In getTodo, a
 * null userId asks for every pending handler of a node rather than one user's list. selectProcess
 * prefers a pending waiting-task node over the last passed node. getUsersByProcessDefNode leaves
 * out the preceding role's post. WorkFlowException is unchecked, since the definition DAO throws
 * it without declaring it. The throws clauses here therefore document the exception rather than
 * force callers to handle it.
 */
public interface ProcessInstanceDao extends BaseGenericDao<ProcessInstance> {

    /**
     * @description 根据bizType,bizId 和 userId 获取大厅里自己所有代办流程实例
     *              (userId 若为空则想要获取某个流程实例节点所有代办处理人)
     * @param processType
     * @param userId
     * @param deptId
     * @param companyId
     * @return
     */
    List<Map<String, Object>> getTodo(String processType, String userId, String deptId, String companyId);

    /**
     * @description 返回true表示可撤回,反之不可撤回
     * @param bizType
     * @param bizId
     * @param userId
     * @return
     */
    boolean isTakeBackProcessInstanceNode(String bizType, String bizId, String userId);

    /**
     * @description 获取前一个流程实例节点
     * @param bizType
     * @param bizId
     * @param userId
     * @return
     */
    List<ProcessInstanceNode> getPreProcessInstanceNode(String bizType, String bizId, String userId);

    /**
     * @description 获取流程实例
     * @param bizType
     * @param bizId
     * @return
     */
    ProcessInstance getProcessInstance(String bizType, String bizId);

    /**
     * @description 获取该业务流程实例(bizType_bizId_ver)最新的代办和最后一个workflowpasstask流程节点，若存在代办workflowwaittask
     *              优先取代办workflowwaittask节点
     * @param bizId
     * @param bizType
     * @return
     */
    ProcessInstance selectProcess(String bizId, String bizType, Integer version) throws WorkFlowException;

    /**
     * @description 判断流程是否已启动
     * @param bizId
     * @param bizType
     * @return
     */
    boolean isProcessStarted(String bizId, String bizType, Integer version);

    /**
     * @description 复制流程模板到流程定义
     * @param bizType
     */
    void copyProcessDefineTemplate(String bizType, String bizId, String processInstanceName);

    /**
     * @description 根据业务类型和业务ID获取流程定义
     * @param bizType
     * @param bizId
     * @return
     */
    ProcessDefine selectDefProcessByBizType(String bizType, String bizId) throws WorkFlowException;

    /**
     * @description 根据流程定义节点获取所有参与人（不包括前置岗位）
     * @param processDefNode
     * @param nodeParam
     * @param preRole
     * @return
     */
    Set<User> getUsersByProcessDefNode(ProcessDefNode processDefNode, NodeParam nodeParam, Role preRole);
}
