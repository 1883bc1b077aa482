package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.workFlow.domain.ProcessDefine;

/**
 * 流程定义实例服务类
 */
public interface ProcessDefineService extends
		BaseGenericService<ProcessDefine> {

	/**
	 * 删除流程定义实例以及流程定义实例下所有节点与表单关联实例
	 * 
	 * @param objId
	 *            流程定义实例ID
	 */
	public void removeProcessDefineCascadeDelNodeCascadeDelNodeForm(String objId);

	/**
	 * 根据业务类型和业务数据ID获取流程定义实例
	 * 
	 * @param bizType
	 *            业务类型
	 * @param bizId
	 *            业务数据ID
	 */
	public ProcessDefine getProcessDefIneByBizTypeAndBizId(String bizType,
			String bizId);

}
