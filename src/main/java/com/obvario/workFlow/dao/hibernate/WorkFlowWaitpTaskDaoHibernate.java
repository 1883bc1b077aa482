/*
 * Reads and deletes pending workflow task rows of WF_WAITP_TASK through Hibernate. Lookup and
 * delete by node ID use HQL on the WorkFlowWaitpTask entity. The to-do list and the single-task
 * lookup build native SQL inside HibernateTemplate callbacks. Both native queries share one
 * visibility filter: a task is shown to a user when it is assigned to that user directly, or when
 * it is unassigned and carries one of the user's roles in the given company, optionally narrowed
 * by department. Tasks that share a RELATING_ID form a group, and at most one task per group is
 * offered.
 */
package com.obvario.workFlow.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.workFlow.dao.WorkFlowWaitpTaskDao;
import com.obvario.workFlow.domain.WorkFlowWaitpTask;
import com.obvario.workFlow.exception.WorkFlowException;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class WorkFlowWaitpTaskDaoHibernate extends BaseGenericDaoHibernate<WorkFlowWaitpTask> implements WorkFlowWaitpTaskDao{

	@Override
	public WorkFlowWaitpTask getWorkFlowWaitpTaskByNodeId(String nodeId) {
		String hql = "from WorkFlowWaitpTask where nodeId = ? ";
		// findbyHql binds the array positionally to the ? placeholder; if several rows share the
		// node ID, only the first one returned is used.
		List<WorkFlowWaitpTask> list = findbyHql(hql,new Object[]{nodeId});
		if(list != null && !list.isEmpty()){
			return list.get(0);
		}
		// A missing task is an error rather than null, so callers need no null check but must
		// expect WorkFlowException when the node has no pending task.
		throw new WorkFlowException("获取待办任务异常!没有节点ID为[nodeId="+nodeId+"]的待办任务");
	}

	@Override
	public void removeWorkFlowWaitpTaskByNodeId(final String nodeId) {
		HibernateTemplate template = this.getHibernateTemplate();
		template.execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session s) throws HibernateException,
					SQLException {
				String hql = "delete WorkFlowWaitpTask where nodeId = ? ";
				// A bulk HQL delete runs directly in the database and removes every row with that
				// node ID. Zero matching rows is not an error, and WorkFlowWaitpTask instances
				// already loaded in the session are not updated. The affected-row count goes back
				// to the template and is then dropped.
				return s.createQuery(hql).setString(0, nodeId).executeUpdate();
			}

		});
	}

	@Override
	public List<WorkFlowWaitpTask> getTodo(final String processType, final String userId, 
			final String deptId, final String companyId, final int maxResults) {
		return (List<WorkFlowWaitpTask>)getHibernateTemplate().execute(new HibernateCallback(){
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer();
				sql.append(" SELECT ");
				sql.append(" task.* ");
				sql.append(" FROM ");
				sql.append(" WF_WAITP_TASK task ");
				sql.append(" WHERE ");
				sql.append(" task.PROCESS_TYPE = :processType ");
				sql.append(" AND ( ");
				//以下是普通流程的待办事宜
				sql.append(" ( ( ");
				//个人待办
				sql.append(" ( task.EXECUTE_USER_ID IS NOT NULL ");
				sql.append(" AND task.EXECUTE_USER_ID = :userId ");
				sql.append(" ) OR ( ");
				//角色待办
				sql.append(" task.EXECUTE_USER_ID IS NULL ");
				// Role branch: the task's role must be one of the roles linked to :userId in
				// AUTH_USER_ROLE, and the task must belong to the given company. :userId appears
				// several times, but one named binding covers every occurrence.
				sql.append(" AND task.EXECUTE_ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = :userId ) ");
				sql.append(" AND task.EXECUTE_COMPANY_ID = :companyId ");
				// The department filter is added only for a non-empty deptId; a task then matches
				// when its department equals deptId or it has no department. With null or "" the
				// department is ignored. The same test guards the binding below, and both must
				// stay alike so the parameter is both present and bound.
				if(deptId != null && !"".equals(deptId)){
					sql.append(" AND (( ");
					sql.append(" task.EXECUTE_DEPT_ID = :deptId ");
					sql.append(" AND task.EXECUTE_DEPT_ID IS NOT NULL ");
					sql.append("  ) OR ( ");
					sql.append(" task.EXECUTE_DEPT_ID IS NULL ");
					sql.append("  ) )  ");
				}
				sql.append(" )) ");
				//必须判断为不是复核流程的待办
				sql.append(" AND task.RELATING_ID IS NULL ");
				sql.append(" ) OR ( ");
				//以下是复核流程的待办事宜
				sql.append(" task.NODE_ID in (   ");
				// Second branch: among the grouped tasks this user could act on, row_number
				// numbers the rows of each RELATING_ID group, and only the row numbered 1
				// survives. For example, three matching tasks sharing one RELATING_ID yield a
				// single NODE_ID.
				sql.append(" SELECT insNode.ID FROM ( SELECT task1.NODE_ID as ID,row_number() over(partition by task1.RELATING_ID order by rownum) as r ");
				sql.append(" FROM ");
				sql.append(" WF_WAITP_TASK task1 ");
				sql.append(" WHERE ");
				sql.append(" task1.RELATING_ID IS NOT NULL ");
				sql.append(" AND task1.PROCESS_TYPE = :processType ");
				sql.append(" AND ( ");
				sql.append(" ( ");
				//个人待办
				sql.append(" task1.EXECUTE_USER_ID IS NOT NULL ");
				sql.append(" AND task1.EXECUTE_USER_ID  = :userId ");
				sql.append(" ) OR ( ");
				//角色待办
				sql.append(" task1.EXECUTE_USER_ID IS NULL ");
				sql.append(" AND task1.EXECUTE_ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = :userId ) ");
				sql.append(" AND task1.EXECUTE_COMPANY_ID = :companyId ");
				if(deptId != null && !"".equals(deptId)){
					sql.append(" AND (( ");
					sql.append(" task1.EXECUTE_DEPT_ID = :deptId ");
					sql.append(" AND task1.EXECUTE_DEPT_ID IS NOT NULL ");
					sql.append("  ) OR ( ");
					sql.append(" task1.EXECUTE_DEPT_ID IS NULL ");
					sql.append("  ) )  ");
				}
				sql.append(" ) ");
				sql.append(" ) ");
				sql.append(" ) insNode where r=1  ");
				sql.append(" ) ");
				sql.append(" ) ");
				sql.append(" ) ");
				// Sorting puts the newest START_DATE first, and setMaxResults then caps the list,
				// so maxResults 20 returns the 20 most recent matching tasks.
				sql.append(" ORDER BY task.START_DATE DESC ");
				SQLQuery sqlQuery = session.createSQLQuery(sql.toString());
				sqlQuery.setString("processType", processType);
				sqlQuery.setString("userId", userId);
				sqlQuery.setString("companyId", companyId);
				if(deptId != null && !"".equals(deptId)){
					sqlQuery.setString("deptId", deptId);
				}
				// addEntity maps the task.* columns onto WorkFlowWaitpTask, so the selected
				// columns must cover the entity's mapped columns.
				sqlQuery.addEntity(WorkFlowWaitpTask.class);
				sqlQuery.setMaxResults(maxResults);
				return sqlQuery.list();
			}
		});
	}

	@Override
	public String getThisWaitpTaskNodeId(final String bizId, final String bizType, 
			final String userId, final String deptId, final String companyId) {

		return (String)getHibernateTemplate().execute(new HibernateCallback(){
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer();
				sql.append(" SELECT ");
				sql.append(" task.NODE_ID ");
				sql.append(" FROM ");
				sql.append(" WF_WAITP_TASK task ");
				sql.append(" WHERE ");
				sql.append(" task.BIZ_TYPE = :bizType ");
				// bizId is optional: when it is null or empty, every task of bizType is
				// considered. The same check recurs in the grouped subquery and at binding time.
				if(bizId != null && !"".equals(bizId)){
					sql.append(" AND task.BIZ_ID = :bizId ");
				}
				sql.append(" AND ( ");
				//以下是普通流程的待办事宜
				sql.append(" ( ( ");
				//个人待办
				sql.append(" ( task.EXECUTE_USER_ID IS NOT NULL ");
				sql.append(" AND task.EXECUTE_USER_ID = :userId ");
				sql.append(" ) OR ( ");
				//角色待办
				sql.append(" task.EXECUTE_USER_ID IS NULL ");
				sql.append(" AND task.EXECUTE_ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = :userId ) ");
				sql.append(" AND task.EXECUTE_COMPANY_ID = :companyId ");
				if(deptId != null && !"".equals(deptId)){
					sql.append(" AND (( ");
					sql.append(" task.EXECUTE_DEPT_ID = :deptId ");
					sql.append(" AND task.EXECUTE_DEPT_ID IS NOT NULL ");
					sql.append("  ) OR ( ");
					sql.append(" task.EXECUTE_DEPT_ID IS NULL ");
					sql.append("  ) )  ");
				}
				sql.append(" )) ");
				//必须判断为不是复核流程的待办
				sql.append(" AND task.RELATING_ID IS NULL ");
				sql.append(" ) OR ( ");
				//以下是复核流程的待办事宜
				sql.append(" task.NODE_ID in (   ");
				// Same one-row-per-group rule as getTodo, but filtered by business type and
				// business ID instead of process type.
				sql.append(" SELECT insNode.ID FROM ( SELECT task1.NODE_ID as ID,row_number() over(partition by task1.RELATING_ID order by rownum) as r ");
				sql.append(" FROM ");
				sql.append(" WF_WAITP_TASK task1 ");
				sql.append(" WHERE ");
				sql.append(" task1.RELATING_ID IS NOT NULL ");
				sql.append(" AND task1.BIZ_TYPE = :bizType ");
				if(bizId != null && !"".equals(bizId)){
					sql.append(" AND task1.BIZ_ID = :bizId ");
				}
				sql.append(" AND ( ");
				sql.append(" ( ");
				//个人待办
				sql.append(" task1.EXECUTE_USER_ID IS NOT NULL ");
				sql.append(" AND task1.EXECUTE_USER_ID  = :userId ");
				sql.append(" ) OR ( ");
				//角色待办
				sql.append(" task1.EXECUTE_USER_ID IS NULL ");
				sql.append(" AND task1.EXECUTE_ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = :userId ) ");
				sql.append(" AND task1.EXECUTE_COMPANY_ID = :companyId ");
				if(deptId != null && !"".equals(deptId)){
					sql.append(" AND (( ");
					sql.append(" task1.EXECUTE_DEPT_ID = :deptId ");
					sql.append(" AND task1.EXECUTE_DEPT_ID IS NOT NULL ");
					sql.append("  ) OR ( ");
					sql.append(" task1.EXECUTE_DEPT_ID IS NULL ");
					sql.append("  ) )  ");
				}
				sql.append(" ) ");
				sql.append(" ) ");
				sql.append(" ) insNode where r=1  ");
				sql.append(" ) ");
				sql.append(" ) ");
				sql.append(" ) ");
				sql.append(" ORDER BY task.START_DATE DESC ");
				
				SQLQuery sqlQuery = session.createSQLQuery(sql.toString());
				sqlQuery.setString("bizType", bizType);
				if(bizId != null && !"".equals(bizId)){
					sqlQuery.setString("bizId", bizId);
				}
				sqlQuery.setString("userId", userId);
				sqlQuery.setString("companyId", companyId);
				if(deptId != null && !"".equals(deptId)){
					sqlQuery.setString("deptId", deptId);
				}
				// Only NODE_ID is selected, so the list holds single column values, each returned
				// as a String.
				List<String> list = sqlQuery.list();
				// No match returns null, and two or more matches throw WorkFlowException, so a
				// caller gets at most one node per user and business item.
				if(list.isEmpty()){
					return null;
				}else{
					
					if(list.size()>1){
						throw new WorkFlowException("获取审核数据异常，一个用户在同一流程中同时拥有多个待办任务");
					}
					return list.get(0);
				}
			}
		});
	}
	
	
}
