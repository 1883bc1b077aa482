package com.obvario.srplatform.workPlan.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTask;
import com.obvario.srplatform.workPlan.manager.PlanTemplateTaskManager;
import com.obvario.srplatform.workPlan.service.PlanTemplateTaskService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class PlanTemplateTaskServiceImpl extends BaseGenericServiceImpl<PlanTemplateTask> implements PlanTemplateTaskService{

	@Autowired(required = true)
	@Qualifier("planTemplateTaskManagerImpl")
	private PlanTemplateTaskManager planTemplateTaskManager;

	public void updateIsLeaf(String objId, Boolean isLeaf) {
		this.planTemplateTaskManager.updateIsLeaf(objId, isLeaf);
	}

	/**
	 * 保存或更新项目管理任务模板
	 * @param planTemplateTask 新增或修改的项目模板任务对象
	 */
	public void saveOrUpdate(PlanTemplateTask planTemplateTask) {
		this.planTemplateTaskManager.saveOrUpdate(planTemplateTask);
	}

	/**
	 * 查询某个节点下的子节点数量
	 * @param objId 节点ID
	 * @return 返回子节点数量 
	 */
	public int getSubsOfParent(String objId) throws Exception{
		return this.planTemplateTaskManager.getSubsOfParent(objId);
	}

	/**
	 * Hook called before a task is removed. The parent's leaf flag is set back to true only when
	 * the count for this id is exactly 1. Links that name it as a pre task are cleared. Any
	 * exception, including one from a task with no parent, is printed and swallowed, so it never
	 * leaves this hook.
	 */
	protected void onBeforeRemove(String id){
		try {
			if (this.planTemplateTaskManager.getSubsOfParent(id)==1){
				PlanTemplateTask planTemplateTask = this.planTemplateTaskManager.get(id);
				this.planTemplateTaskManager.updateIsLeaf(planTemplateTask.getParent().getObjId(), true);
			}
			this.planTemplateTaskManager.updatePrePlanClear(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询某个模板下的顶级节点数量
	 * @param templateId 模板ID
	 * @return 返回顶级节点数量 
	 */
	public int getTopTaskBytemplate(String templateId) throws Exception{
		return this.planTemplateTaskManager.getTopTaskBytemplate(templateId);
	}
}
