package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.WorkFlowWaitpTask;

import java.util.List;

/**
 * Data access for pending tasks, looked up and deleted by node id. getTodo adds a count argument
 * to the instance DAO's version. A null userId means all handlers of the node.
 */
public interface WorkFlowWaitpTaskDao extends BaseGenericDao<WorkFlowWaitpTask>{
	/**
	 * @description 根据节点id获取待代办任务
	 * @param nodeId
	 * @return
	 */
	WorkFlowWaitpTask getWorkFlowWaitpTaskByNodeId(String nodeId);

	/**
	 * @description 根据节点id删除待代办任务
	 * @param nodeId
	 */
	void removeWorkFlowWaitpTaskByNodeId(String nodeId);
	
	/**
	 * @description 根据bizType,bizId 和 userId 获取大厅里自己所有代办流程实例
	 * 				(userId 若为空则想要获取某个流程实例节点所有代办处理人)
	 * @param processType
	 * @param userId
	 * @param deptId
	 * @return
	 */
	List<WorkFlowWaitpTask> getTodo(String processType, String userId, String deptId,String companyId ,int maxResults);
	
	/**
	 * @description 根据bizType,bizId 和 userId 获取该流程业务实例该代办节点id
	 * @param bizId
	 * @param bizType
	 * @return
	 */
	String getThisWaitpTaskNodeId(String bizId,String bizType,String userId,String deptId,String companyId);
}
