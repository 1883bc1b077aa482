package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.workFlow.domain.ProcessInstanceNode;

import java.util.List;

/**
 * 流程定义节点实例服务类
 */
public interface ProcessInstanceNodeService extends
		BaseGenericService<ProcessInstanceNode> {
	
	/**
	 * 根据业务类型和业务数据ID获取当前状态为"正在办理"的流程定义节点实例
	 * 
	 * @param bizType
	 *            业务类型
	 * @param bizId
	 *            业务数据ID
	 * @return 当前状态为"正在办理"的流程定义节点实例
	 */
	public ProcessInstanceNode getCurrentPorcessInstanceNode(String bizType,
			String bizId);

	/**
	 * 根据业务类型、业务数据ID、用户ID和当前节点状态（<li>未处理</li><li>正在办理</li>
	 * <li>已经办理</li><li>跳过</li><li>转移</li>）获取当前需要处理的流程定义节点实例
	 * 
	 * @param userId
	 *            用户ID
	 * @param deptId
	 *            用户部门ID
	 * @param companyId
	 *            单位ID
	 * @param relatingId
	 *            关联ID
	 * @return 当前需要处理的流程定义节点实例集合
	 */
	public List<ProcessInstanceNode> getAllCurrentPorcessInstanceNode(
			String userId, String deptId, String companyId, String relatingId);

	/**
	 * 根据业务类型、业务数据ID、用户编号和当前节点状态（<li>未处理</li><li>正在办理</li><li>已经办理
	 * </li><li>跳过</li><li>转移</li>）获取当前流程定义实例节点业务ID
	 * 
	 * @param userId
	 *            用户ID
	 * @param deptId
	 *            用户部门ID
	 * @param companyId
	 *            单位ID
	 * @param relatingId
	 *            关联ID
	 * @return 流程定义实例节点业务ID
	 */
	public String[] getAllCurrentPorcessInstanceBizIds(String userId,
			String deptId, String companyId, String relatingId);

	/**
	 * 根据用户ID和业务类型获取所有已办理的流程定义实例节点业务数据ID
	 * 
	 * @param userId
	 *            用户ID
	 * @param relatingId
	 *            关联ID
	 * @return 该用户所有已办理的流程定义实例节点业务数据ID
	 */
	public String[] getAllCurrentPersonAuditHistoryBizIds(String userId,
			String relatingId);

	/**
	 * 根据业务类型和业务数据ID获取当前履历的流程定义节点实例
	 * 
	 * @param bizType
	 *            业务类型
	 * @param bizId
	 *            业务数据ID
	 * @return 流程定义节点实例（当前履历）
	 */
	public ProcessInstanceNode getCurrentLastProcessInstanceNode(
			String bizType, String bizId);
}
