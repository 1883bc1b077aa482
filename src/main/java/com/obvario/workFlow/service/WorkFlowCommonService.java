package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.core.tree.DHtmlTree;
import com.obvario.workFlow.domain.ProcessInstanceNode;

import java.util.List;
import java.util.Map;

/**
 * 工作流实用方法接口类
 */
public interface WorkFlowCommonService extends
		BaseGenericService<ProcessInstanceNode> {

	/**
	 * 获取当前操作人下的所有自己各级部门和附属机构ID字符串
	 * 
	 * @param userId
	 *            用户ID
	 * @return 部门ID和机构ID字符串
	 */
	public String getThisCompanyIdByUserId(String userId);

	/**
	 * 获取当前操作人部门ID（不包括下级子部门）
	 * 
	 * @param userId 用户编号
	 * @return 部门ID
	 */
	public String getThisDeptIdByUserId(String userId);

	/**
	 * 获取待办列表
	 * 
	 * @return 节点号map
	 */
	public List<Map<String, Object>> getWaitpTasks();

	/**
	 * 获取属主组织树
	 * @param tree 树处理对象
	 * @return 属主组织树HTML源码
	 * @throws Exception
	 */
	public String getOwnerOrgTree(DHtmlTree tree) throws Exception;

}
