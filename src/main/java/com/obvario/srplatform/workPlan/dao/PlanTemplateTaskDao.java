/*
 * Declares task-tree operations beyond the generic DAO, keyed by a task or template id: updating a
 * leaf flag, counting tasks, and clearing a predecessor link.
 */
package com.obvario.srplatform.workPlan.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTask;

public interface PlanTemplateTaskDao extends BaseGenericDao<PlanTemplateTask>
{
    public void updateIsLeaf(String objId, Boolean isLeaf);

    public int getSubsOfParent(String objId) throws Exception;

    public void updatePrePlanClear(String objId);
    //查询某个模板中顶层任务数量
    public int getTopTaskBytemplate(String templateId) throws Exception;
}
