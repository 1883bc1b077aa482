/*
 * Data access for completed workflow task entities through inherited generic operations.
 */
package com.obvario.workFlow.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.workFlow.domain.WorkFlowCompletedTask;

public interface WorkFlowCompletedTaskDao extends BaseGenericDao<WorkFlowCompletedTask>{

}
