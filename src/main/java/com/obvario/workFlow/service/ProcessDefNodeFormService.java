package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.workFlow.domain.ProcessDefNodeForm;

import java.util.List;

/**
 * 流程定义节点与表单关联实例服务类
 */
public interface ProcessDefNodeFormService extends
		BaseGenericService<ProcessDefNodeForm> {

	/**
	 * 根据业务类型、业务数据ID和节点号获取流程定义节点与表单关联
	 * 
	 * @param bizType
	 *            业务类型
	 * @param nodeNo
	 *            节点号
	 * @param bizId
	 *            业务数据ID
	 * @return 流程定义节点与表单关联集合
	 */
	public List<ProcessDefNodeForm> getAll(String bizType, int nodeNo,
			String bizId);

	/**
	 * 根据流程定义节点ID、表单属性类别和操作类别获取流程定义节点与表单关联集合
	 * 
	 * @param processDefNodeId
	 *            流程定义节点ID
	 * @param formPropertyType
	 *            表单属性类别
	 * @param formPropertyOperate
	 *            操作类别
	 * @return 流程定义节点与表单关联集合
	 */
	public List<ProcessDefNodeForm> getAllByFormPropertyType(
			String processDefNodeId, String formPropertyType,
			String formPropertyOperate);

	/**
	 * 根据流程实例节点ID、表单属性类别和操作类别获取流程定义节点与表单关联集合
	 * 
	 * @param processInstanceNodeId
	 *            流程实例节点ID
	 * @param formPropertyType
	 *            表单属性类别
	 * @param formPropertyOperate
	 *            操作类别
	 * @return 流程定义节点与表单关联集合
	 */
	public List<ProcessDefNodeForm> getAll(String processInstanceNodeId,
			String formPropertyType, String formPropertyOperate);

	/**
	 * 根据流程定义节点ID获取流程定义节点与表单关联集合
	 * 
	 * @param processDefNodeId
	 *            流程定义节点ID
	 * @return 流程定义节点与表单关联
	 */
	public List<ProcessDefNodeForm> getAllByProcessDefNodeId(
			String processDefNodeId);

}
