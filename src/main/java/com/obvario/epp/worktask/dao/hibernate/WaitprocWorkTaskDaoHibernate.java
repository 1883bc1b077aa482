/*
 * Counts a plan node's pending work tasks with one HQL count query. The parameters are bound by
 * position: task code, node id, project id, then the waiting status.
 */
package com.obvario.epp.worktask.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.epp.worktask.dao.WaitprocWorkTaskDao;
import com.obvario.epp.worktask.domain.WaitprocWorkTask;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class WaitprocWorkTaskDaoHibernate extends BaseGenericDaoHibernate<WaitprocWorkTask> implements WaitprocWorkTaskDao {

	public long getProjectPlanWorkTaskIsCount(String taskCode, String bizId, String parentBizId) {
		String hql = "select count(t.objId) from WaitprocWorkTask t where t.worktaskCode = ? and t.bizId = ? and t.parentBizId = ? and t.status = ?";
		List list = findbyHql(hql, new Object[] { taskCode, bizId, parentBizId, WaitprocWorkTask.STATUS_WAIT });
		// A count query always yields exactly one row, so get(0) exists, and HQL count returns a
		// Long. A null argument binds as = null, which matches no row, so the result is 0.
		return ((Long) list.get(0)).longValue();
	}

}
