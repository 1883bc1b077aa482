package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.ProcessDefNode;

import java.util.List;

/**
 * Data access for process definition nodes; deleting a node also removes the form rows attached to
 * it.
 */
public interface ProcessDefNodeDao extends BaseGenericDao<ProcessDefNode>{
	/**
	 * @description 删除流程节点级联删除流程节点表单
	 * @param objId
	 */
	void removeProcessDefNodeCascadeRemoveProcessDefNodeForm(String objId);
	/**
	 * @description 根据业务类型和业务id获取所有的定义节点
	 * @param bizType
	 * @param bizId
	 * @return
	 */
	List<ProcessDefNode> getAllByBizTypeAndBizId(String bizType, String bizId);
}
