/*
 * Persists plan template tasks, which form a tree through parent links, and keeps each parent's
 * leaf flag in step with its children. saveOrUpdate clears references whose target has no id,
 * copies the owning template's code onto new tasks and saves through the DAO. It then marks the
 * parent of a new task as not a leaf. The other methods pass counts and updates straight through
 * to the same DAO.
 */
package com.obvario.srplatform.workPlan.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.srplatform.workPlan.dao.PlanTemplateTaskDao;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTask;
import com.obvario.srplatform.workPlan.manager.PlanTemplateTaskManager;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * 项目管理模板任务管理
 */
@Repository
public class PlanTemplateTaskManagerImpl extends BaseManagerImpl<PlanTemplateTask> implements PlanTemplateTaskManager{

	@Autowired(required = true)
	@Qualifier("planTemplateTaskDaoHibernate")
	private PlanTemplateTaskDao planTemplateTaskDaoHibernate;

	/**
	 * 更新末级节点标识
	 * @param objId 节点id
	 * @param isLeaf 是否是末级
	 */
	public void updateIsLeaf(String objId,Boolean isLeaf) {
		planTemplateTaskDaoHibernate.updateIsLeaf(objId, isLeaf);	
	}
	
	/**
	 * 保存或更新项目管理任务模板
	 * @param planTemplateTask 新增或修改的项目模板任务对象
	 */
	public void saveOrUpdate(PlanTemplateTask planTemplateTask){
		// The id is read before the save so that the check after it still knows whether the task
		// was new, even if saving fills in an id.
		String objId = planTemplateTask.getObjId();
		//查看人资源没有主键时置空，避免保存空引用
		if(planTemplateTask.getResourceView() instanceof HibernateProxy){
			// For a Hibernate proxy the id is read from its lazy initializer, so an unloaded
			// viewer resource is not fetched just to test its id.
			String resourceViewObjId = this.getLazyInitializerObjId(planTemplateTask.getResourceView());
			if (resourceViewObjId == null || "".equals(resourceViewObjId)){
				planTemplateTask.setResourceView(null);
			}
		}else {
			if(planTemplateTask.getResourceView() != null){
				if(planTemplateTask.getResourceView().getObjId() == null || "".equals(planTemplateTask.getResourceView().getObjId())){
					planTemplateTask.setResourceView(null);
				}
			}
		}

		// For an existing task, the edit form binds empty placeholder objects for prePlan,
		// backPlan and parent. Any of these (and the role) still without an id, or with an empty
		// one, is cleared, so no reference to a row that does not exist is saved.
		if (objId != null){
			if (planTemplateTask.getPrePlan()!=null){
				if (planTemplateTask.getPrePlan().getObjId()==null || "".equals(planTemplateTask.getPrePlan().getObjId())){
					planTemplateTask.setPrePlan(null);			
				}
			}
			if (planTemplateTask.getBackPlan()!=null){
				if (planTemplateTask.getBackPlan().getObjId()==null || "".equals(planTemplateTask.getBackPlan().getObjId())){
					planTemplateTask.setBackPlan(null);			
				}
			}
			if (planTemplateTask.getParent()!=null){
				if (planTemplateTask.getParent().getObjId()==null || "".equals(planTemplateTask.getParent().getObjId())){
					planTemplateTask.setParent(null);			
				}
			}
			if (planTemplateTask.getRole()!=null && "".equals(planTemplateTask.getRole().getObjId())){
				planTemplateTask.setRole(null);
			}
		}else {
			// A new task takes the code of its template. The template is loaded by the id carried
			// on the task, so planTemplate and its objId must be set, as the task controller's
			// create form does.
			PlanTemplate t = this.get(planTemplateTask.getPlanTemplate().getObjId(), PlanTemplate.class);
			planTemplateTask.setCodeTemplate(t.getCode());
		}

		this.planTemplateTaskDaoHibernate.save(planTemplateTask);

		// Only a newly created child changes its parent: adding a first child under task P flips
		// P's leaf flag to false, while editing an existing task leaves the flag alone.
		if (objId == null && planTemplateTask.getParent()!=null){
			this.planTemplateTaskDaoHibernate.updateIsLeaf(planTemplateTask.getParent().getObjId(), false);
		}
	}
	
	/**
	 * 查询某个节点下的子节点数量
	 * @param objId 节点ID
	 * @return 返回子节点数量 
	 */
	public int getSubsOfParent(String objId) throws Exception{
		return planTemplateTaskDaoHibernate.getSubsOfParent(objId);
	}
	
	/**
	 * 根据前置任务计划ID清空前置任务内容
	 * @param prePlanId 前置任务计划ID
	 */
	public void updatePrePlanClear(String prePlanId) {
		planTemplateTaskDaoHibernate.updatePrePlanClear(prePlanId);
	}
	
	/**
	 * 查询某个模板下的顶级节点数量
	 * @param templateId 模板ID
	 * @return 返回顶级节点数量 
	 */
	public int getTopTaskBytemplate(String templateId) throws Exception{
		return planTemplateTaskDaoHibernate.getTopTaskBytemplate(templateId);
	}
	
	/**
	 * Returns null for anything that is not a Hibernate proxy. The identifier is cast to String,
	 * so the entity id must be a String.
	 */
	private String getLazyInitializerObjId(Object obj){
		String result = null;
		if(obj instanceof HibernateProxy){
			LazyInitializer lazyInitializer =  ((HibernateProxy)obj).getHibernateLazyInitializer();
			result = (String)lazyInitializer.getIdentifier();
		}
		return result;
	}
}
