package com.obvario.srplatform.workPlan.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTask;

/**
 * 项目管理任务模板管理接口
 */
public interface PlanTemplateTaskManager extends BaseManager<PlanTemplateTask>{
	
	/**
	 * 更新“是否为末级节点”
	 * @param objId
	 * @param isLeaf
	 */
	void updateIsLeaf(String objId,Boolean isLeaf);
	
	/**
	 * 保存或更新项目管理任务模板，新增子节点时将其父节点更新为非末级节点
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
	 * 根据前置任务计划ID清空前置任务内容
	 * @param prePlanId 前置任务计划ID
	 */
	void updatePrePlanClear(String prePlanId);
	
	/**
	 * 查询某个模板下的顶级节点数量
	 * @param templateId 模板ID
	 * @return 返回顶级节点数量
	 */
	int getTopTaskBytemplate(String templateId)throws Exception;
	
}
