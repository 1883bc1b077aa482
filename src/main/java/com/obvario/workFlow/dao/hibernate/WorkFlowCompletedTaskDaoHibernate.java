package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.dao.WorkFlowCompletedTaskDao;
import com.obvario.workFlow.domain.WorkFlowCompletedTask;

import org.springframework.stereotype.Repository;

/**
 * 已完成的任务 Dao Hibernate 实现
 */
@Repository
public class WorkFlowCompletedTaskDaoHibernate extends
		BaseGenericDaoHibernate<WorkFlowCompletedTask> implements
		WorkFlowCompletedTaskDao {

}
