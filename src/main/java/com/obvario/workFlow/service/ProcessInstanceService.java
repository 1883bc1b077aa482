package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.model.NodeParam;

import java.util.List;
import java.util.Map;

/**
 * 流程实例服务类
 */
public interface ProcessInstanceService extends
		BaseGenericService<ProcessInstance> {

	/**
	 * 获取工作流定义实例节点表（流程待办历史数据）：节点状态为“未处理”(ProcessInstanceNode.NODE_STATE_NEW)
	 * 
	 * @param processType
	 *            流程类别
	 * @param userId
	 *            用户编号
	 * @param deptId
	 *            用户部门ID
	 * @param companyId
	 *            单位ID
	 * @return 工作流定义实例节点（待办节点数据）
	 * @throws Exception
	 */
	public List<Map<String, Object>> getTodo(String processType, String userId,
			String deptId, String companyId) throws Exception;

	/**
	 * 保存流程实例切换
	 * 
	 * @param nodeParams
	 *            已经审批的节点对象
	 * @throws Exception
	 */
	public void saveChangeWorkFlowInstance(List<NodeParam> nodeParams)
			throws Exception;

	/**
	 * 保存流程实例切换
	 * 
	 * @param nodeParam
	 *            已经审批的节点对象
	 * @throws Exception
	 */
	public void saveChangeWorkFlowInstance(NodeParam nodeParam)
			throws Exception;

	/**
	 * 保存流程回退
	 * 
	 * @param nodeParam
	 *            已经审批的节点对象
	 * @throws Exception
	 */
	public void saveTakeBackProcess(NodeParam nodeParam) throws Exception;

	/**
	 * 保存流程回退
	 * 
	 * @param nodeParams
	 *            已经审批的节点对象
	 * @throws Exception
	 */
	public void saveTakeBackProcess(List<NodeParam> nodeParams)
			throws Exception;

	/**
	 * 根据业务类型和业务数据ID获取工作流定义实例
	 * 
	 * @param bizType
	 *            业务类型
	 * @param bizId
	 *            业务数据ID
	 * @return 工作流定义实例
	 */
	public ProcessInstance getProcessInstance(
			String bizType, String bizId);

	/**
	 * 判断流程实例节点是否经过退回流程
	 * 
	 * @param bizType
	 *            业务类型
	 * @param bizId
	 *            业务数据ID
	 * @param userId
	 *            用户ID
	 * @return 布尔型<li>true：经过退回流程</li><li>false：未经过退回流程</li>
	 */
	public boolean isTakeBackProcessInstanceNode(String bizType,
			String bizId, String userId);

}
