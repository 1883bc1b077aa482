/*
 * Runs the tree-maintenance queries for template tasks: flagging leaves, counting siblings and
 * top-level tasks, and clearing predecessor links.
 */
package com.obvario.srplatform.workPlan.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.srplatform.workPlan.dao.PlanTemplateTaskDao;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTask;

import org.springframework.stereotype.Repository;

/**
 * 项目管理模板任务Dao的实现类
 */
@Repository
public class PlanTemplateTaskDaoHibernate extends BaseGenericDaoHibernate<PlanTemplateTask> implements PlanTemplateTaskDao {

	/**
	 * 修改是否末级节点
	 */
	public void updateIsLeaf(String objId, Boolean isLeaf) {
		// A bulk HQL update goes straight to the database, so PlanTemplateTask objects already
		// loaded in the session keep their old isLeaf.
		getHibernateTemplate().bulkUpdate("update PlanTemplateTask set isLeaf = ? where objId = ?", new Object[]{isLeaf, objId});
	}

	/**
	 * 根据当前节点的parent对象，查找当前节点的兄弟节点的数目（含当前节点，顶层节点为0）
	 */
	public int getSubsOfParent(String objId) throws Exception {
		// The subquery finds the node's parent. For a top-level node that is null and the equality
		// matches nothing, giving 0, while a node under a parent with three children gives 3.
		String hql = "select count(t.objId) from PlanTemplateTask t where t.parent.objId = "
				+ "(select s.parent.objId from PlanTemplateTask s where s.objId = ?)";
		return ((Long) getHibernateTemplate().find(hql, objId).get(0)).intValue();
	}

	/**
	 * 将引用当前节点的任务的前置任务置空
	 */
	public void updatePrePlanClear(String objId) {
		getHibernateTemplate().bulkUpdate("update PlanTemplateTask set prePlan = null where prePlan.objId = ?", objId);
	}

	/**
	 * 查询某个模板中顶层任务数量
	 */
	public int getTopTaskBytemplate(String templateId) throws Exception {
		String hql = "select count(t.objId) from PlanTemplateTask t where t.planTemplate.objId = ? and t.parent is null";
		return ((Long) getHibernateTemplate().find(hql, templateId).get(0)).intValue();
	}
}
