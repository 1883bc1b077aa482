/*
 * Reads and bulk-updates ProjectPlan nodes of a project tree, each through a HibernateTemplate
 * callback that builds an HQL or native SQL statement, binds parameters and returns the rows or
 * the affected-row count. The status column moves a node from '00' to '01' to '02' through
 * updateProcess and startProjectPlan, and most queries decide which nodes count as pending,
 * ongoing or completed from those same values. Most reads keep only nodes whose useStatus is '01'.
 * Several methods limit results to the current user by splitting
 * AuthenticationHelper.getCurrentUser().getAuth() on commas and matching the pieces against
 * plan.url, so those calls need an authenticated user in the calling thread.
 */
package com.obvario.epp.project.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.core.utils.DateUtil;
import com.obvario.epp.common.domain.EsExceptionEnum;
import com.obvario.epp.common.exception.EsException;
import com.obvario.epp.project.dao.ProjectPlanDao;
import com.obvario.epp.project.domain.ProjPlanStatusEnum;
import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.Employee;
import com.obvario.srplatform.auth.domain.Organization;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.common.utils.unifysql.UnifyDBSqlFactory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

/**
 * 项目节点Dao的实现类
 */
@Repository
public class ProjectPlanDaoHibernate extends BaseGenericDaoHibernate<ProjectPlan> implements ProjectPlanDao {

	public void createProjectPlan(final List<ProjectPlan> projectPlans) throws Exception {

	}

	/**
	 * 根据当前节点的parent对象，查找当前节点的兄弟节点的数目
	 */
	public int getSubsOfParent(final String objId) throws Exception {
		// The subquery finds the parent id of the given node through the database-specific
		// expression from UnifyDBSqlFactory, and the outer query counts every node with that
		// parent, so the result includes the node itself; a parent with three children gives 3 for
		// any of them.
		Long num = (Long) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				StringBuilder hql = new StringBuilder()
						.append("select count(objId) from ProjectPlan p where p.parent.objId = ( ")
						.append("select ").append(UnifyDBSqlFactory.getIUnifyDBSqlImpl().isNull("parent.objId"))
						.append(" from ProjectPlan t where t.objId =:objId)");

				Query query = session.createQuery(hql.toString());
				query.setString("objId", objId);
				List<Object> list = query.list();

				if (list != null && list.size() > 0) {
					return (Long) list.get(0);
				}
				return 0;
			}
		});
		// The HQL count comes back as a Long and is narrowed to int for the caller.
		return num.intValue();
	}

	/**
	 * 删除项目节点
	 * 
	 * @param projectId
	 *            项目id
	 */
	public void removeProjectPlan(final String projectId) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Runs as a bulk HQL delete, so ProjectPlan objects already loaded in the session
				// are not updated and no entity cascades run.
				String hql = "delete ProjectPlan where project.objId=:projectId";
				session.createQuery(hql).setString("projectId", projectId).executeUpdate();
				return null;
			}
		});
	}

	/**
	 * 修改是否叶子节点
	 */
	public void updateIsLeaf(final String objIds, final Boolean isLeaf) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// objIds is one comma-separated string that is split into the IN list, so "a,b"
				// updates the two nodes with ids a and b; the return value is the affected-row
				// count.
				String hql = "update ProjectPlan set isLeaf =:isLeaf where objId in (:objIds)";
				Query query = session.createQuery(hql);
				query.setParameterList("objIds", objIds.split(","));
				query.setBoolean("isLeaf", isLeaf);
				return query.executeUpdate();
			}
		});
	}

	/**
	 * 将引用当前节点的后续节点的引用信息置空
	 */
	public void updatePrePlanClear(final String objIds) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Clears the predecessor link on every node whose prePlan is among the
				// comma-separated ids, so no node keeps pointing at them as its predecessor.
				String hql = "update ProjectPlan set prePlan = null where prePlan.objId in (:objIds)";
				Query query = session.createQuery(hql);
				query.setParameterList("objIds", objIds.split(","));
				return query.executeUpdate();
			}
		});
	}

	public void updateEndTime() throws Exception {

	}

	public Object[] getSituationByProject(String projectId) {

		return null;
	}

	/**
	 * @param objId
	 *            项目节点Id 叶子节点
	 */
	public void updateProcess(final String objId, final String which) throws Exception {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// With which = "s" the node goes from status '00' to '01' and gets a start date;
				// with "e" it goes from '01' to '02' and gets an end date; a node in any other
				// status matches no row and the update changes nothing.
				StringBuffer hql = new StringBuffer("update ProjectPlan p set ");
				// 判断更新开始日期，还是结束日期
				if ("s".equals(which)) {
					hql.append("p.startDate =:date , p.status =:status ");
					hql.append(" where p.objId =:objId");
					hql.append(" and  p.status = '00' ");
				} else if ("e".equals(which)) {
					hql.append("p.endDate =:date , p.status =:status ");
					hql.append(" where p.objId =:objId");
					hql.append(" and p.status = '01' ");
				}
				// The status value is bound in a second branch on which because the parameter name
				// exists only in the HQL built above for "s" or "e".
				Query query = session.createQuery(hql.toString());
				if ("s".equals(which)) {
					query.setString("status", "01");
				} else if ("e".equals(which)) {
					query.setString("status", "02");
				}
				// Query.setDate binds the Hibernate DATE type, so only the calendar day of the
				// current time is stored in startDate or endDate.
				query.setDate("date", new Date());
				query.setString("objId", objId);
				return query.executeUpdate();
			}
		});
	}

	public String getRoleIdsByResourceId(String resourceId) throws Exception {

		return null;

	}

	public String getEmployeeIdsByRoleId(String roleId) throws Exception {
		return null;
	}

	/**
	 * 通过项目编号取项目节点
	 * 
	 * @param projectId
	 *            项目编号
	 * @return List<ProjectPlan> 项目节点列表
	 */
	public List<ProjectPlan> getAllByProjectId(final String projectId) {
		return (List<ProjectPlan>) getHibernateTemplate().execute(new HibernateCallback() {
			public List<ProjectPlan> doInHibernate(Session session) throws HibernateException, SQLException {
				// Only nodes with a bizRuleId are returned; an empty or null result is replaced by
				// an empty list so callers never get null.
				String hql = "from ProjectPlan as p where p.project.objId=:projectId and p.bizRuleId is not null ";
				List<ProjectPlan> projectPlanList = session.createQuery(hql).setString("projectId", projectId).list();
				if (null == projectPlanList || projectPlanList.size() < 1) {
					projectPlanList = new ArrayList<ProjectPlan>(0);
				}
				return projectPlanList;
			}
		});
	}

	/**
	 * 根据编码取系统配置项名称
	 * 
	 * @param code
	 *            配置项编码
	 * @return 配置项名称，没有时为空串
	 */
	public String getConfigItemNameByCode(final String code) throws Exception {
		return getHibernateTemplate().execute(new HibernateCallback<String>() {
			public String doInHibernate(Session session) throws HibernateException, SQLException {
				// The query selects a single column, so each list element is the name itself and
				// not an Object[] despite the declared type.
				String hql = "select p.name from SysConfigItem as p where p.code=:code ";
				String sysConfigItemName = "";
				List<Object[]> objects = session.createQuery(hql).setString("code", code).list();
				if (null != objects && objects.size() > 0) {
					// StringBuilder.append turns a null name into the text "null", which the next
					// check maps to ""; a stored name spelled NULL in any case also comes back as
					// "".
					sysConfigItemName = new StringBuilder().append(objects.get(0)).toString();
					if ("NULL".equals(sysConfigItemName.toUpperCase())) {
						sysConfigItemName = "";
					}
				}
				return sysConfigItemName;
			}
		});
	}

	/**
	 * 通过项目编号取当前用户可见的项目节点
	 * 
	 * @param projectId
	 *            项目编号
	 * @return List<ProjectPlan> 项目节点列表
	 */
	@SuppressWarnings("unchecked")
	public List<ProjectPlan> getOwnerByProjectId(final String projectId) {
		return getHibernateTemplate().execute(new HibernateCallback<List<ProjectPlan>>() {
			public List<ProjectPlan> doInHibernate(Session session) throws HibernateException, SQLException {
				List<ProjectPlan> projectPlanList = new ArrayList<ProjectPlan>();
				// The joins run from the node's resource through its roles to their users, and the
				// condition on user.objId keeps only nodes the current user reaches through some
				// role; without distinct, a node reached through two of the user's roles appears
				// twice.
				String hql = "select p.objId, p.code,p.name,p.url,p.status,p.taskCode,p.resViewUrl,p.role.objId "
						+ "from ProjectPlan as p "
						+ " left join p.resource as rsrc left join rsrc.roles as role left join role.users user where 1=1 "
						+ "and p.project.objId=:projectId and  p.useStatus=:status and user.objId = :currentUserId "
						+ "order by p.code";
				// Only nodes with useStatus '01' are read, ordered by code, and the current user
				// id is read from AuthenticationHelper when the query runs.
				List list = session.createQuery(hql).setString("projectId", projectId).setString("status", "01")
						.setString("currentUserId", AuthenticationHelper.getCurrentUser().getObjId()).list();
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					// Each row is a column array in select order; String.valueOf turns a null
					// column into the text "null", and index 7 becomes a Role that carries only
					// its id.
					Object[] object = (Object[]) iterator.next();
					ProjectPlan plan = new ProjectPlan();
					plan.setObjId(String.valueOf(object[0]));
					plan.setCode(String.valueOf(object[1]));
					plan.setName(String.valueOf(object[2]));
					plan.setUrl(String.valueOf(object[3]));
					plan.setStatus(String.valueOf(object[4]));
					plan.setTaskCode(String.valueOf(object[5]));
					plan.setResViewUrl(String.valueOf(object[6]));
					Role role = new Role();
					role.setObjId(String.valueOf(object[7]));
					plan.setRole(role);
					projectPlanList.add(plan);
				}
				return projectPlanList;
			}
		});
	}

	/**
	 * 通过项目编号取项目节点
	 * 
	 * @param projectId
	 *            项目编号
	 * @return List<ProjectPlan> 项目节点列表
	 */
	public List<ProjectPlan> getAllStatusByProjectId(final String projectId) {
		return getHibernateTemplate().execute(new HibernateCallback<List<ProjectPlan>>() {
			public List<ProjectPlan> doInHibernate(Session session) throws HibernateException, SQLException {
				List<ProjectPlan> projectPlanList = new ArrayList<ProjectPlan>();
				// The joins to resource, roles and users add no condition; distinct keeps each plan
				// once, however many users they join.
				String hql = "select distinct p.objId, p.code,p.name,p.url,p.status,p.taskCode,p.resViewUrl from ProjectPlan as p "
						+ " left join p.resource as rsrc left join rsrc.roles as role left join role.users user where 1=1 "
						+ "and p.project.objId=:projectId and  p.useStatus=:status order by p.code";
				// Unlike getOwnerByProjectId, no user is bound, so every node of the project with
				// useStatus '01' is returned.
				List list = session.createQuery(hql).setString("projectId", projectId).setString("status", "01").list();
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					Object[] object = (Object[]) iterator.next();
					ProjectPlan plan = new ProjectPlan();
					plan.setObjId(String.valueOf(object[0]));
					plan.setCode(String.valueOf(object[1]));
					plan.setName(String.valueOf(object[2]));
					plan.setUrl(String.valueOf(object[3]));
					plan.setStatus(String.valueOf(object[4]));
					plan.setTaskCode(String.valueOf(object[5]));
					plan.setResViewUrl(String.valueOf(object[6]));
					projectPlanList.add(plan);
				}
				return projectPlanList;
			}
		});
	}

	/**
	 * 根据任务类型和项目编号获取未完成的项目节点Id
	 * 
	 * @param worktaskType
	 *            任务编码
	 * @param parentBizId
	 *            项目编号
	 * @return 项目节点Id，没有时为空串
	 */
	public String getProjectPlanId(final String worktaskType, final String bizId, final String parentBizId)
			throws EsException {
		return (String) getHibernateTemplate().execute(new HibernateCallback() {
			public String doInHibernate(Session session) throws HibernateException, SQLException {
				// objId is selected twice so that each row comes back as an Object[] and index 0
				// can be read; the query keeps pending nodes of the project with the given task
				// code, meaning status other than '02'.
				String hql = "select plan.objId,plan.objId from ProjectPlan as plan where plan.project.objId=:parentBizId"
						+ " and plan.taskCode=:worktaskType and plan.status!=:status and plan.useStatus=:useStatus ";
				List<Object[]> objects = session.createQuery(hql).setString("parentBizId", parentBizId).setString(
						"worktaskType", worktaskType).setString("status", "02")
						.setString("useStatus", "01").list();
				// Exactly one match returns its id, two or more raise an EsException naming the
				// three arguments, and no match returns "".
				if (null != objects && objects.size() > 0) {
					if (objects.size() == 1) {
						return new StringBuilder().append(objects.get(0)[0]).toString();
					} else {
						throw new EsException(new StringBuilder().append(
								messageSource.getMessage(EsExceptionEnum.GET_PROJECT_PLAN_ID_IS_ERROR)).append(
								" worktaskType[").append(worktaskType).append("]").append("bizId[").append(bizId)
								.append("]").append("parentBizId[").append(parentBizId).append("]").append(
								messageSource
										.getMessage(EsExceptionEnum.WAITPROC_WORK_TASK_CODE_IS_REQUIRED)).toString());
					}
				}
				return "";
			}
		});
	}

	/**
	 * 取得前一节点任务编码为code的未完成项目节点
	 * 
	 * @param code
	 *            前一节点的任务编码
	 * @param parentBizId
	 *            项目编号
	 * @return List<ProjectPlan> 项目节点列表
	 */
	public List<ProjectPlan> getAllProjectPlan(final String code, final String parentBizId, final String userId)
			throws EsException {
		return (List<ProjectPlan>) getHibernateTemplate().execute(new HibernateCallback() {
			public List<ProjectPlan> doInHibernate(Session session) throws HibernateException, SQLException {
				// Keeps the nodes of the project whose predecessor has the given task code and
				// lies in the same project, which are not in status '02', have useStatus '01', and
				// have a task code that is neither null nor the literal text 'null'.
				String hql = "from ProjectPlan as plan where plan.prePlan.taskCode=:code and plan.project.objId=:parentBizId "
						+ "and plan.prePlan.project.objId=:parentBizId and "
						+ "plan.status!=:status and plan.useStatus=:useStatus and plan.taskCode is not null and plan.taskCode != 'null'";
				List<ProjectPlan> list = session.createQuery(hql).setString("code", code).setString("parentBizId",
						parentBizId).setString("status", "02").setString(
						"useStatus", "01").list();
				if (null == list || list.size() < 0) {
					list = new ArrayList<ProjectPlan>();
				}
				return list;
			}
		});
	}

	/**
	 * 通过项目编号取任务书接收方Id
	 * 
	 * @param projectId
	 *            项目编号
	 * @return 接收方Id数组
	 */
	public String[] getTaskPlanReceiverIdByProejctId(final String projectId) throws EsException {
		// A native SQL query that collects the distinct BUDGET_ID of task plans tied to the tender
		// through either of two OR-ed subqueries: sub-tasks in status '00' reached through
		// ECP_TEND_M_TASK_P whose sub-plan has no status '01' record in ECP_TEND_M_TASK, or
		// sub-tasks in status '01' whose sub-plan is in ECP_TEND_M_TASK.
		return (String[]) getHibernateTemplate().execute(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public String[] doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer();
				sql.append(" SELECT distinct TASK_PLAN.BUDGET_ID ");
				sql.append(" FROM ECP_TASK_PLAN TASK_PLAN ");
				sql.append(" WHERE TASK_PLAN.TASK_PLAN_ID in ( ");
				sql.append(" SELECT taskMsub.TASK_PLAN_ID ");
				sql
						.append(" from ECP_TASK_SUB taskMsub left join ECP_TASK_PLAN_SUB taskPlanSub on taskMsub.TASK_PLAN_SUB_ID = taskPlanSub.TASK_PLAN_SUB_ID ");
				sql.append(" right join ECP_TASK_PLAN taskPlan on taskPlan.TASK_PLAN_ID = taskMsub.TASK_PLAN_ID ");
				sql
						.append(" left join ECP_TEND_M_TASK_P packMtaskSub on taskPlanSub.TASK_PLAN_SUB_ID = packMtaskSub.TASK_PLAN_SUB_ID ");
				sql.append(" where packMtaskSub.TENDERID = ? ");
				sql.append(" and ( taskMsub.STATUS = ? and taskMsub.TASK_PLAN_SUB_ID not in ( ");
				sql.append(" SELECT taskMsub1.TASK_PLAN_SUB_ID from ECP_TASK_SUB taskMsub1 ");
				sql.append(" where taskMsub1.STATUS = ? and taskMsub1.TASK_PLAN_SUB_ID in ( ");
				sql.append(" SELECT distinct projectMtaskSub.Task_Plan_Sub_Id from ECP_TEND_M_TASK projectMtaskSub ");
				sql.append(" where projectMtaskSub.TENDERID = ? ) ) ) ");
				sql.append(" ) or TASK_PLAN.TASK_PLAN_ID in ( ");
				sql.append("SELECT distinct taskMsub_1.TASK_PLAN_ID from ECP_TASK_SUB taskMsub_1 ");
				sql.append("where taskMsub_1.STATUS = ? and taskMsub_1.TASK_PLAN_SUB_ID in ( ");
				sql
						.append("SELECT distinct projectMtaskSub_1.Task_Plan_Sub_Id from ECP_TEND_M_TASK projectMtaskSub_1 ");
				sql.append("where projectMtaskSub_1.TENDERID = ? ) ");
				sql.append(" ) ");
				SQLQuery sqlQuery = session.createSQLQuery(sql.toString());
				// Positional parameters follow the order of the ? marks: indexes 0, 3 and 5 are
				// the TENDERID checks and all receive projectId, index 1 is the '00' status, and
				// indexes 2 and 4 are the '01' statuses; adding a ? to the SQL shifts every later
				// index.
				sqlQuery.setString(0, projectId);
				sqlQuery.setString(1, "00");
				sqlQuery.setString(2, "01");
				sqlQuery.setString(3, projectId);
				sqlQuery.setString(4, "01");
				sqlQuery.setString(5, projectId);
				// A single-column native query returns the bare column values, so each element is
				// read as a String; an empty result gives an empty array, never null.
				List<String> list = sqlQuery.list();
				if (null != list && list.size() > 0) {
					return list.toArray(new String[0]);
				}
				return new String[0];
			}
		});
	}

	/**
	 * 通过taskCode和项目编号获取项目节点
	 * 
	 * @param taskCode
	 *            任务编码
	 * @param projectId
	 *            项目编号
	 * @return ProjectPlan 项目节点
	 */
	public ProjectPlan getProjectPlanId(final String taskCode, final String projectId) throws EsException {
		// Never returns null: one match is returned, several matches raise the "not only"
		// EsException, and no match falls through to the EsException after the if.
		return (ProjectPlan) getHibernateTemplate().execute(new HibernateCallback() {
			public ProjectPlan doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				hql.append(" from ProjectPlan as plan");
				hql.append(" where plan.taskCode=:taskCode ");
				hql.append(" and plan.project.objId=:projectId ");
				hql.append(" and plan.useStatus=:useStatus ");
				List<ProjectPlan> projectPlanList = session.createQuery(hql.toString()).setString("taskCode", taskCode)
						.setString("projectId", projectId).setString("useStatus",
								"01").list();
				if (null != projectPlanList && !projectPlanList.isEmpty()) {
					if (projectPlanList.size() == 1) {
						return projectPlanList.get(0);
					} else {
						throw new EsException(new StringBuilder().append(
								messageSource.getMessage(EsExceptionEnum.GET_PROJECT_PLAN_IS_ERROR)).append(
								" taskCode[").append(taskCode).append("] projectId[").append(projectId).append("]")
								.append(
										messageSource
												.getMessage(EsExceptionEnum.GET_PROJECT_PLAN_PARAMS_IS_NOT_ONLY))
								.toString());
					}
				}
				throw new EsException(new StringBuilder().append(
						messageSource.getMessage(EsExceptionEnum.GET_PROJECT_PLAN_IS_ERROR)).append("taskCode[").append(
						taskCode).append("] projectId[").append(projectId).append("]").append(
						messageSource.getMessage(EsExceptionEnum.GET_PROJECT_PLAN_PARAMS_IS_ERROR)).toString());
			}
		});
	}

	/**
	 * 统计当前用户有权限的已完成的三级项目节点数
	 * 
	 * @param parentBizId
	 *            项目编号
	 * @return 节点数
	 */
	public Long getTooFinishProjectCount(final String bizId, final String parentBizId, final String userId)
			throws EsException {
		return (Long) getHibernateTemplate().execute(new HibernateCallback() {
			public Long doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				// like '%-%-%' keeps codes with at least two hyphens, so "1-2-3" counts and "1-2"
				// does not; the count covers completed ('02') nodes whose url is among the current
				// user's auth values, and a count query always yields one row, so get(0) is safe.
				hql.append(" select count(plan.objId) from ProjectPlan as plan where ");
				hql.append(" plan.project.objId=:parentBizId ");
				hql.append(" and plan.useStatus=:useStatus ");
				hql.append(" and plan.status=:status ");
				hql.append(" and plan.code like '%-%-%' ");
				hql.append(" and plan.url in (:auth) ");
				return (Long) session.createQuery(hql.toString()).setString("parentBizId", parentBizId).setString(
						"useStatus", "01").setString("status",
						"02").setParameterList("auth",
						AuthenticationHelper.getCurrentUser().getAuth().split(",")).list().get(0);
			}
		});
	}

	/**
	 * 取得当前用户有权限的、没有前一节点的未完成三级项目节点
	 * 
	 * @param parentBizId
	 *            项目编号
	 * @return List<ProjectPlan> 项目节点列表
	 */
	public List<ProjectPlan> getThirdProjectPlan(final String bizId, final String parentBizId, final String userId)
			throws EsException {
		return (List<ProjectPlan>) getHibernateTemplate().execute(new HibernateCallback() {
			public List<ProjectPlan> doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				// Same third-level and auth filter as the count above, but keeps pending nodes
				// (status other than '02') with no predecessor, ordered by code and then by
				// creation time.
				hql.append(" from ProjectPlan as plan where ");
				hql.append(" plan.project.objId=:parentBizId ");
				hql.append(" and plan.useStatus=:useStatus ");
				hql.append(" and plan.status!=:status ");
				hql.append(" and plan.prePlan is null ");
				hql.append(" and plan.code like '%-%-%' ");
				hql.append(" and plan.url in (:auth) ");
				hql.append(" order by plan.code asc,plan.createTime asc ");
				return session.createQuery(hql.toString()).setString("parentBizId", parentBizId).setString("useStatus",
						"01").setString("status",
						"02").setParameterList("auth",
						AuthenticationHelper.getCurrentUser().getAuth().split(",")).list();
			}
		});
	}

	/**
	 * 取得最后一个已完成的三级节点的未完成后续节点
	 * 
	 * @param parentBizId
	 *            项目编号
	 * @return List<ProjectPlan> 项目节点列表
	 */
	public List<ProjectPlan> getLastWaitprocProjectPlan(final String bizId, final String parentBizId, final String userId)
			throws EsException {
		return (List<ProjectPlan>) getHibernateTemplate().execute(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public List<ProjectPlan> doInHibernate(Session session) throws HibernateException, SQLException {
				// Runs in two steps: the first query lists the ids of the user's completed
				// third-level nodes, and the second returns the pending nodes whose predecessor is
				// the first of those ids.
				List<ProjectPlan> projectPlanList = null;
				StringBuffer hql = new StringBuffer();
				hql.append(" select plan.objId from ProjectPlan as plan ");
				hql.append(" where plan.project.objId=:parentBizId ");
				hql.append(" and plan.useStatus=:useStatus ");
				hql.append(" and plan.status=:status ");
				hql.append(" and plan.code like '%-%-%' ");
				hql.append(" and plan.url in (:auth) ");
				// Codes are compared as text, so with descending order "1-9-1" comes before
				// "1-10-1" and becomes planIds.get(0).
				hql.append(" order by plan.code desc,plan.createTime desc ");
				Query query = session.createQuery(hql.toString());
				query.setString("parentBizId", parentBizId);
				query.setString("status", "02");
				query.setString("useStatus", "01");
				query.setParameterList("auth", AuthenticationHelper.getCurrentUser().getAuth().split(","));
				List<String> planIds = query.list();
				if (null != planIds && !planIds.isEmpty()) {
					// 用于判断 是否含有跟当前 处于待处理状态 并具有相同 pre的 节点
					hql = new StringBuffer();
					hql.append(" from ProjectPlan as plan where plan.project.objId=:parentBizId ");
					hql.append(" and plan.useStatus=:useStatus and plan.status!=:status ");
					hql.append(" and plan.prePlan.objId=:prePlanId ");
					hql.append(" and plan.url in (:auth) ");
					hql.append(" order by plan.code asc,plan.createTime asc ");
					query = session.createQuery(hql.toString());
					query.setString("parentBizId", parentBizId);
					query.setString("status", "02");
					query.setString("useStatus", "01");
					query.setString("prePlanId", planIds.get(0));
					query.setParameterList("auth", AuthenticationHelper.getCurrentUser().getAuth().split(","));
					projectPlanList = query.list();
				}
				// When no completed node exists or it has no pending successor, an empty list is
				// returned instead of null.
				if (null == projectPlanList || projectPlanList.isEmpty()) {
					projectPlanList = new ArrayList<ProjectPlan>(0);
				}
				return projectPlanList;
			}
		});
	}

	/**
	 * projectPlanId获取后一节点
	 * 
	 * @param objId
	 * @return
	 */
	public List<ProjectPlan> getNextProjectPlan(final String objId) {
		return (List<ProjectPlan>) getHibernateTemplate().execute(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public List<ProjectPlan> doInHibernate(Session session) throws HibernateException, SQLException {
				// Returns every direct successor, meaning nodes whose prePlan is the given id,
				// with no status, useStatus or user filter, newest code first.
				StringBuffer hql = new StringBuffer();
				hql.append("  from ProjectPlan as plan ");
				hql.append(" where plan.prePlan.objId=:objId ");
				hql.append(" order by plan.code desc,plan.createTime desc ");
				Query query = session.createQuery(hql.toString());
				query.setString("objId", objId);
				return query.list();
			}
		});
	}

	public void startProjectPlan(final String projectPlanId, final String userId) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// A node in status '00' or '01' ends up in '01', while a completed '02' node is
				// left unchanged; the return value is the affected-row count.
				String hql = "update ProjectPlan set status ='01' where status != '02' and objId =:objId";
				Query query = session.createQuery(hql);
				query.setString("objId", projectPlanId);
				return query.executeUpdate();
			}
		});
	}

	public ProjectPlan getProjectPlan(final String serviceClassName, final String serviceMethodName,
			final String projectId, final String userId) throws Exception {
		return (ProjectPlan) getHibernateTemplate().execute(new HibernateCallback() {
			public ProjectPlan doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				hql.append(" from ProjectPlan as plan");
				hql.append(" where plan.serviceClassName=:serviceClassName ");
				// The same projectId is bound to both project.objId and bizId, so a node matches
				// through either column.
				hql.append(" and (plan.project.objId=:projectId or plan.bizId=:bizId) ");
				hql.append(" and plan.serviceMethodName=:serviceMethodName ");
				List<ProjectPlan> projectPlanList = session.createQuery(hql.toString()).setString("serviceClassName",
						serviceClassName).setString("projectId", projectId).setString("bizId", projectId).setString(
						"serviceMethodName", serviceMethodName).list();
				// With several matches only the first one is returned, and without an order by
				// clause the database decides which one that is; no match returns null.
				if (projectPlanList == null || projectPlanList.isEmpty()) {
					return null;
				}
				return projectPlanList.get(0);
			}
		});
	}

	public List<ProjectPlan> getProjectPlanList(final String serviceClassName, final String serviceMethodName,
			final String projectId, final String userId) throws Exception {
		return (List<ProjectPlan>) getHibernateTemplate().execute(new HibernateCallback() {
			public List<ProjectPlan> doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				hql.append(" from ProjectPlan as plan");
				hql.append(" where plan.serviceClassName=:serviceClassName ");
				hql.append(" and (plan.project.objId=:projectId or plan.bizId=:bizId) ");
				hql.append(" and plan.serviceMethodName=:serviceMethodName ");
				List<ProjectPlan> projectPlanList = session.createQuery(hql.toString()).setString("serviceClassName",
						serviceClassName).setString("projectId", projectId).setString("bizId", projectId).setString(
						"serviceMethodName", serviceMethodName).list();
				// No match returns null rather than an empty list, so callers must check for null
				// before iterating.
				if (projectPlanList == null || projectPlanList.isEmpty()) {
					return null;
				}
				return projectPlanList;
			}
		});
	}

	@SuppressWarnings("unchecked")
	public Long getOngoingPlanCount(final String bizId, final String parentBizId, final String userId) {
		return (Long) getHibernateTemplate().execute(new HibernateCallback() {
			public Long doInHibernate(Session session) throws HibernateException, SQLException {
				// Counts the project's ongoing nodes, status '01' with useStatus '01', using the
				// same filter as getOngoingPlan.
				StringBuffer hql = new StringBuffer();
				hql.append(" select count(plan.objId) from ProjectPlan as plan where ");
				hql.append(" plan.project.objId=:parentBizId ");
				hql.append(" and plan.useStatus='01'");
				hql.append(" and plan.status=:status ");
				return (Long) session.createQuery(hql.toString()).setString("parentBizId", parentBizId).setString("status",
						"01").list().get(0);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public List<ProjectPlan> getOngoingPlan(final String bizId, final String parentBizId, final String rolesId) {
		return (List<ProjectPlan>) getHibernateTemplate().execute(new HibernateCallback() {
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				hql.append("  from ProjectPlan as plan where ");
				hql.append(" plan.project.objId=:parentBizId ");
				hql.append(" and plan.useStatus='01'");
				hql.append(" and plan.status='01'");
				Query query = session.createQuery(hql.toString()).setString("parentBizId", parentBizId);
				return query.list();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public List<ProjectPlan> getTotalByProjectId(final String projectId) {
		return getHibernateTemplate().execute(new HibernateCallback<List<ProjectPlan>>() {
			public List<ProjectPlan> doInHibernate(Session session) throws HibernateException, SQLException {
				List<ProjectPlan> projectPlanList = new ArrayList<ProjectPlan>();
				// Reads a reduced node with its parent id and sorts by code so that parents come
				// before children when codes share prefixes.
				String hql = "select p.objId, p.code,p.name,p.url,p.status,p.taskCode,p.parent.objId "
						+ "from ProjectPlan as p  where p.project.objId=:projectId and p.useStatus='01' "
						+ "order by p.code ";
				List list = session.createQuery(hql).setString("projectId", projectId).list();
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					Object[] object = (Object[]) iterator.next();
					ProjectPlan plan = new ProjectPlan();
					plan.setObjId(String.valueOf(object[0]));
					plan.setCode(String.valueOf(object[1]));
					plan.setName(String.valueOf(object[2]));
					plan.setUrl(String.valueOf(object[3]));
					plan.setStatus(String.valueOf(object[4]));
					plan.setTaskCode(String.valueOf(object[5]));

					ProjectPlan tempPlan = new ProjectPlan();
					// StringBuilder.append turns a null parent id into "null", which is rejected
					// along with "", so every returned plan has a parent object, and for root
					// nodes that object carries no id.
					String parentTaskId = new StringBuilder().append(object[6]).toString();
					if (null != parentTaskId && !"".equals(parentTaskId)
							&& !"NULL".equals(parentTaskId.toUpperCase())) {
						tempPlan.setObjId(parentTaskId);
					}
					plan.setParent(tempPlan);

					projectPlanList.add(plan);
				}
				return projectPlanList;
			}
		});
	}

	/**
	 * 取得已进行时间达到计划时长、需自动结束的进行中节点
	 */
	@SuppressWarnings("unchecked")
	public List<ProjectPlan> getProjectPlanByEndDate() throws Exception {
		// Selects ongoing nodes marked for automatic ending whose elapsed time since startDate has
		// reached the planned span; both sides are multiplied by 86400, so the comparison is
		// elapsed >= planned, e.g. started yesterday at 9:00 with a one-day plan it matches from
		// today at 9:00.
		StringBuffer hql = new StringBuffer();
		hql.append("From ProjectPlan t where t.planEndDate is not null");
		hql.append(" and t.status = '01'");
		hql.append(" and t.useStatus = '01'");
		// The enum constant is concatenated into the HQL, so its string form must equal the stored
		// isAutoEnd value.
		hql.append(" and t.isAutoEnd = '" + ProjPlanStatusEnum.PLAN_AUTO + "'");
		// The current time is taken from DateUtil as text and turned into a database date
		// expression by UnifyDBSqlFactory; it is placed in the query text rather than bound as a
		// parameter.
		hql.append(" and " + "(TO_NUMBER(").append(
				UnifyDBSqlFactory.getIUnifyDBSqlImpl().valueString2DateTime(DateUtil.getCurDateTime())).append(
				" - t.startDate)" + " * " + "86400)");
		hql.append(">=" + "(TO_NUMBER(t.planEndDate - t.planStartDate)*86400)");
		return (List<ProjectPlan>) findbyHql(hql.toString(), new Object[] {});
	}

	public void startSignup() {

	}

	public void endSignup() {

	}

	public void endBid() {

	}

	public void startBid() {

	}

	public void openBid() {

	}

	public List<ProjectPlan> getProjectPlan(String projectId) {
		StringBuffer sb = new StringBuffer();
		// Returns every node of the project with no status or useStatus filter.
		sb.append("from ProjectPlan t where t.project.objId=?");
		return findbyHql(sb.toString(), new Object[] { projectId });
	}

	/**
	 * 根据计划结束时间，还未处理完成的节点
	 */
	@SuppressWarnings("unchecked")
	public List<ProjectPlan> getUnfinishedProjectPlanInPlanEndDate() throws Exception {
		StringBuffer hql = new StringBuffer();
		hql.append("From ProjectPlan t where t.planEndDate is not null");
		hql.append(" and t.status = '01'");
		// Overdue nodes across all projects: status '01' with a planned end before the moment of
		// the call, which is bound as a parameter.
		hql.append(" and t.planEndDate < ?");
		return (List<ProjectPlan>) findbyHql(hql.toString(), new Object[] { new Date() });
	}

	/**
	 * 获取进行中的项目节点
	 */
	@SuppressWarnings("unchecked")
	public List<ProjectPlan> getProjectPlanOnDoing() {
		StringBuffer hql = new StringBuffer();
		hql.append("From ProjectPlan t where ");
		// Returns every node in status '01' across all projects, with no useStatus filter.
		hql.append(" t.status = '01'");
		return (List<ProjectPlan>) findbyHql(hql.toString(), new Object[] {});
	}

	/**
	 * 统计指定角色的待办任务所在流程节点数
	 */
	public BigDecimal getProcessInstanceNodebyRole(final String roles) {
		List list = (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer();
				// Counts waiting tasks by the role of their node instance; the where clause on
				// w.role_id drops tasks with no matching node, so the left join acts as an inner
				// join here.
				sql.append(" select count(w.node_ins_id) ");
				sql.append("   from wf_waitp_task t ");
				sql.append(" left join wf_process_node_ins w on t.node_id = w.node_ins_id ");
				sql.append("  where w.role_id in (:roles) ");
				Query query = session.createSQLQuery(sql.toString());
				// roles is split on quote-comma-quote, so an input such as r1','r2 yields the two
				// role ids r1 and r2.
				query.setParameterList("roles", roles.split("','"));
				return query.list();
			}
		});

		// The count's Java type depends on the JDBC driver, so it is converted through toString
		// into a BigDecimal.
		return new BigDecimal(list.get(0).toString());
	}

	@SuppressWarnings("unchecked")
	public List<Organization> getOrganizationByUserId(final String userId) {
		return (List<Organization>) getHibernateTemplate().execute(new HibernateCallback() {
			public List<Organization> doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				// Native SQL mapped onto the Employee entity with addEntity, so e.* must supply
				// every column the Employee mapping needs.
				hql.append("select e.* from auth_org_employee e  left join auth_user u on e.emp_id=u.emp_id");
				hql.append(" where u.usr_id = :userId ");
				Query query = session.createSQLQuery(hql.toString()).addEntity(Employee.class);
				query.setString("userId", userId);

				List<Employee> emp = query.list();

				// The organization id comes from the first employee row: the company if it has an
				// id, otherwise the department, otherwise "-1", which is then looked up as an
				// Organization id like any other.
				String orgId = "-1";

				// 判断是否包含所属公司信息
				if (emp.size() > 0) {
					if (emp.get(0).getCompany() != null && emp.get(0).getCompany().getObjId() != null) {
						orgId = emp.get(0).getCompany().getObjId();
					} else if (emp.get(0).getDepartment() != null && emp.get(0).getDepartment().getObjId() != null) {
						orgId = emp.get(0).getDepartment().getObjId();
					}
				}

				hql = new StringBuffer();
				hql.append(" from Organization  org where org.objId=:orgId");
				query = session.createQuery(hql.toString());
				query.setParameter("orgId", orgId);
				return query.list();
			}
		});

	}
}
