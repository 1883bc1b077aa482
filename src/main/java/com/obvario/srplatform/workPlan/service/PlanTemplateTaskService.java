package com.obvario.srplatform.workPlan.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTask;

/**
 * Template task service that keeps each parent's leaf flag in step as child tasks are added and
 * removed.
 */
public interface PlanTemplateTaskService extends BaseGenericService<PlanTemplateTask>{

	/**
	 * 更新“是否为末级节点”
	 * @param objId
	 * @param isLeaf
	 */
	void updateIsLeaf(String objId,Boolean isLeaf);
	
	/**
	 * 保存或更新项目模板任务，新增子节点时将其父节点更新为非末级节点
	 * @param planTemplateTask 新增或修改的项目模板任务对象
	 */
	void saveOrUpdate(PlanTemplateTask planTemplateTask);
	
	/**
	 * 查询某个节点下的子节点数量
	 * @param objId 节点ID
	 * @return 返回子节点数量 
	 */
	int getSubsOfParent(String objId)throws Exception;

	/**
	 * 查询某个模板下的顶级节点数量
	 * @param templateId 模板ID
	 * @return 返回顶级节点数量 
	 */
	int getTopTaskBytemplate(String templateId)throws Exception;
	
}
