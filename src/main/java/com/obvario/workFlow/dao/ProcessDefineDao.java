package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.ProcessDefine;

/**
 * Data access for process definitions. At most one definition is expected per bizType and bizId
 * pair.
 */
public interface ProcessDefineDao extends BaseGenericDao<ProcessDefine>{
	/**
	 * @description 删除流程定义级联删除流程节点级联删除流程节点表单
	 * @param objId
	 */
	void removeProcessDefineCascadeDelNodeCascadeDelNodeForm(String objId);
	
	/**
	 * @description 根据业务类型，业务id获取流程定义
	 * @param bizType
	 * @param bizId
	 * @return
	 */
	ProcessDefine getProcessDefIneByBizTypeAndBizId(String bizType, String bizId);
}
