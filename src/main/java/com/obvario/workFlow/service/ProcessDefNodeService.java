package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.workFlow.domain.ProcessDefNode;

import java.util.List;

/**
 * 流程定义节点服务类
 */
public interface ProcessDefNodeService extends
		BaseGenericService<ProcessDefNode> {

	/**
	 * 删除流程定义节点以及该节点与表单关联实例
	 * 
	 * @param objId
	 *            流程定义节点ID
	 */
	public void removeProcessDefNodeCascadeRemoveProcessDefNodeForm(String objId);

	/**
	 * 根据业务类型和业务数据ID获取流程定义节点集合
	 * 
	 * @param bizType
	 *            业务类型
	 * @param bizId
	 *            业务数据ID
	 * @return 流程定义节点集合
	 */
	public List<ProcessDefNode> getAllByBizTypeAndBizId(String bizType,
			String bizId);

}
