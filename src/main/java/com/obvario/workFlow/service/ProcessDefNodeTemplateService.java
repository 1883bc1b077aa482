package com.obvario.workFlow.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;

import java.util.List;

/**
 * 流程定义节点模板服务类
 */
public interface ProcessDefNodeTemplateService extends
		BaseGenericService<ProcessDefNodeTemplate> {

	/**
	 * 删除流程定义节点模板以及该节点模板下的所有流程定义节点与表单关联模板
	 * 
	 * @param objId
	 *            流程定义节点ID
	 * @param isChangeOtherNodeSort
	 *            是否将后面节点的顺序号向前顺延
	 */
	public void removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(
			String objId, boolean isChangeOtherNodeSort);

	/**
	 * 根据流程定义模板ID获取该模板下的所有流程定义节点模板
	 * 
	 * @param processDefId
	 *            流程定义模板ID
	 * @return 流程定义节点模板集合
	 */
	public List<ProcessDefNodeTemplate> getAllByProcessDefId(String processDefId);

	/**
	 * 根据流程定义模板ID获取该模板最后一个节点
	 * 
	 * @param processDefId
	 *            流程定义模板ID
	 * @return 流程定义节点模板
	 */
	public ProcessDefNodeTemplate getLastNodeByProcessDefId(String processDefId);

	/**
	 * 复制流程定义节点模板
	 * 
	 * @param objId
	 *            流程定义节点模板ID
	 */
	public void copyProcessDefNodeTemplate(String objId);

	/**
	 * 设定流程定义节点模板节点号
	 * 
	 * @param nodeNo
	 *            节点号
	 * @param objId
	 *            流程定义节点模板ID
	 */
	public void updateDefNodeNo(int nodeNo, String objId);

	/**
	 * 保存选择岗位新增节点
	 * 
	 * @param processDefNodeTemplate
	 *            流程定义节点模板
	 */
	public void saveSelectAddNode(
			ProcessDefNodeTemplate processDefNodeTemplate);
}
