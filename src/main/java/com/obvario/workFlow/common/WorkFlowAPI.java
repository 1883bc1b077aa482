/*
 * Static entry point to the workflow beans. Each public method either forwards to
 * ProcessInstanceManager, ProcessInstanceNodeManager or WorkFlowEngine, or first resolves the
 * logged-in user's company and department through WorkFlowCommonDao. The four DAO and manager
 * fields are shared static state, filled by the private getters on first use and reused
 * afterwards. Most current-user methods follow one order: read the user from AuthenticationHelper,
 * look up company and department by user id, reject an empty company with WorkFlowException, then
 * delegate. setWorkFlowSQL instead builds a raw SQL IN-subquery and ANDs it into a caller's
 * QueryObject.
 */
package com.obvario.workFlow.common;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.core.dao.hibernate.query.QueryObject;
import com.obvario.core.dao.hibernate.query.QueryParam;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.dao.WorkFlowCommonDao;
import com.obvario.workFlow.dao.WorkFlowWaitpTaskDao;
import com.obvario.workFlow.domain.NodeStatusEnum;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.domain.WorkFlowWaitpTask;
import com.obvario.workFlow.engine.WorkFlowEngine;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.manager.ProcessInstanceManager;
import com.obvario.workFlow.manager.ProcessInstanceNodeManager;
import com.obvario.workFlow.model.NodeParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @remark 此接口中的数据库访问方式是 <br>
 * 
 *         1：该接口中的dao 主要分两类，一是跟工作流相关的dao，dao都放在com.obvario.workFlow.dao包中。<br>
 *         二是跟业务相关的dao，这个dao接口都放在对应的业务中。而不会集中放在同一个包中。<br> 2：
 *         该接口中不能引用跟业务相关的service。如用需新建，只能新建相关的dao。<br>
 */
public class WorkFlowAPI {

	/**
	 * The constructor is private, so the class is only used through its static methods.
	 */
	private WorkFlowAPI() {
	}

	/**
	 * These cached beans stay null until the matching private getter first looks them up by bean
	 * name, so code should reach them through the getters.
	 */
	private static ProcessInstanceManager processInstanceManager = null;
	private static WorkFlowCommonDao workFlowCommonDao = null;
	private static ProcessInstanceNodeManager processInstanceNodeManager = null;
	private static WorkFlowWaitpTaskDao workFlowWaitpTaskDao = null;

	/**
	 * 取得工作流公用的DAO
	 * 
	 * @return
	 */
	private static WorkFlowCommonDao getWorkFlowCommonDao() {
		// The first call fetches the bean named workFlowCommonDaoHibernate and caches it, and
		// later calls return the cached instance. The other three getters work the same way with
		// their own bean names.
		if (workFlowCommonDao == null)
			workFlowCommonDao = (WorkFlowCommonDao) FrameBeanFactory
					.getBean("workFlowCommonDaoHibernate");
		return workFlowCommonDao;
	}

	/**
	 * 取得待办事项WAITP_TASK DAO
	 * 
	 * @return
	 */
	private static WorkFlowWaitpTaskDao getWorkFlowWaitpTaskDao() {
		if (workFlowWaitpTaskDao == null)
			workFlowWaitpTaskDao = (WorkFlowWaitpTaskDao) FrameBeanFactory
					.getBean("workFlowWaitpTaskDaoHibernate");
		return workFlowWaitpTaskDao;
	}

	/**
	 * 取得工作流实例管理器
	 * 
	 * @return
	 */
	private static ProcessInstanceManager getProcessInstanceManager() {
		if (processInstanceManager == null)
			processInstanceManager = (ProcessInstanceManager) FrameBeanFactory
					.getBean("processInstanceManagerImpl");
		return processInstanceManager;
	}

	/**
	 * 取得工作流当前任务管理接口
	 * 
	 * @return
	 */
	private static ProcessInstanceNodeManager getProcessInstanceNodeManager() {
		if (processInstanceNodeManager == null)
			processInstanceNodeManager = (ProcessInstanceNodeManager) FrameBeanFactory
					.getBean("processInstanceNodeManagerImpl");
		return processInstanceNodeManager;
	}

	/**
	 * 工作流节点向下张
	 * 
	 * @param nodeParam
	 * @throws WorkFlowException
	 */
	public static void changeWorkFlowInstance(NodeParam nodeParam)
			throws WorkFlowException {
		// A single-node advance goes through the manager and returns nothing. The two-argument
		// overload below calls the static engine directly and returns the resulting
		// ProcessInstance.
		getProcessInstanceManager().changeWorkFlowInstance(nodeParam);
	}

	/**
	 * 工作流节点向下张
	 * 
	 * @param nodeParam
	 * @param processInstanceEnum
	 *            当满足条件的节点已全部挂起时，是否强制启动或废弃，则可以设置
	 * @return
	 * @throws WorkFlowException
	 */
	public static ProcessInstance changeWorkFlowInstance(NodeParam nodeParam,
			WorkFlowEngine.ProcessInstanceEnum processInstanceEnum) throws WorkFlowException {
		// This overload skips ProcessInstanceManager entirely and returns the engine's
		// ProcessInstance, which the manager-based overloads do not expose.
		return WorkFlowEngine.changeProcess(nodeParam, processInstanceEnum);
	}

	/**
	 * 工作流节点向下张
	 * 
	 * @param nodeParams
	 * @throws WorkFlowException
	 */
	public static void changeWorkFlowInstance(List<NodeParam> nodeParams)
			throws WorkFlowException {
		// The whole list goes to the manager in one call, whereas the list form of takeBackProcess
		// below calls the manager once per NodeParam.
		getProcessInstanceManager().changeWorkFlowInstance(nodeParams);
	}

	/**
	 * 工作流退回
	 * 
	 * @param nodeParam
	 * @throws WorkFlowException
	 */
	public static void takeBackProcess(NodeParam nodeParam)
			throws WorkFlowException {
		getProcessInstanceManager().takeBackProcess(nodeParam);
	}

	/**
	 * 工作流退回
	 * 
	 * @param nodeParams
	 * @throws WorkFlowException
	 */
	public static void takeBackProcess(List<NodeParam> nodeParams)
			throws WorkFlowException {
		// Each NodeParam is taken back in its own manager call, in list order. If one call throws,
		// the remaining params are not processed, and this loop does nothing to reverse the
		// earlier ones.
		for (NodeParam nodeParam : nodeParams) {
			getProcessInstanceManager().takeBackProcess(nodeParam);
		}
	}

	/**
	 * 获取当期登录用户的待办事项
	 * 
	 * @param maxResults
	 *            查询最多记录
	 * @return List<WorkFlowWaitpTask>
	 * @throws WorkFlowException
	 */
	public static List<WorkFlowWaitpTask> getWaitpTasks(int maxResults)
			throws WorkFlowException {
		// A user must be logged in. companyId must be non-empty, while deptId may be null and is
		// passed to the DAO as is.
		User user = AuthenticationHelper.getCurrentUser();
		String companyId = getWorkFlowCommonDao().getThisCompanyIdByUserId(
				user.getObjId());
		String deptId=getWorkFlowCommonDao().getThisDeptIdByUserId(
				user.getObjId());
		// A null company and an empty company are treated alike: both abort with WorkFlowException
		// before any to-do query runs.
		if (companyId == null || "".equals(companyId))
			throw new WorkFlowException("当前用户没有公司ID");
		List<WorkFlowWaitpTask> waitpTaskList = new ArrayList<WorkFlowWaitpTask>();
		// One getTodo query runs per entry of the WORK_FLOW_WAITP_TASK_TYPE dictionary, keyed by
		// the entry's code. maxResults limits each query separately, so three entries with
		// maxResults 10 can return up to 30 tasks.
		List<Map<String, String>> list = BeanUtil
				.getEnumList(WorkFlowEnum.WORK_FLOW_WAITP_TASK_TYPE);
		for (Map<String, String> enumMap : list) {
			waitpTaskList.addAll(getWorkFlowWaitpTaskDao().getTodo(
					enumMap.get("code"), user.getObjId(), deptId, companyId,
					maxResults));
		}
		// Tasks come back grouped in dictionary entry order, with no sorting or de-duplication
		// across types.
		return waitpTaskList;
	}
    
	/**
	 * 获得待办任务的节点ID
	 * @param bizId
	 * @param bizType
	 * @return
	 */
	public static String getThisWaitpTaskNodeId(String bizId, String bizType) {
		// Company and department are resolved the same way as in getWaitpTasks. The DAO then
		// returns the node id of this user's to-do that matches bizId and bizType.
		User user = AuthenticationHelper.getCurrentUser();
		String companyId = getWorkFlowCommonDao().getThisCompanyIdByUserId(
				user.getObjId());
		String deptId=getWorkFlowCommonDao().getThisDeptIdByUserId(
				user.getObjId());
		if (companyId == null || "".equals(companyId))
			throw new WorkFlowException("当前用户没有公司ID");
		return getWorkFlowWaitpTaskDao().getThisWaitpTaskNodeId(bizId, bizType, user.getObjId(), deptId, companyId);
	}
	/**
	 * 判断流程是否被退回
	 * 
	 * @param bizType
	 * @param bizId
	 * @param userId
	 * @throws WorkFlowException
	 */
	public static boolean isTakeBackProcessInstanceNode(
			String bizType, String bizId, String userId)
			throws WorkFlowException {
		// userId is passed as given and is not taken from the logged-in user.
		return getProcessInstanceManager().isTakeBackProcessInstanceNode(
				bizType, bizId, userId);
	}

	/**
	 * 转化关联ID的sql
	 * 
	 * @param relevancyProperty
	 *            主业务表关联ID
	 * @param taskType
	 *            待办或已办，-- 待办：waitpTask -- 已办：completedTask
	 * @param query
	 */
	public static void setWorkFlowSQL(String relevancyProperty, String taskType,
			QueryObject query) {
		// Passing null for tableNames, wheres and selects makes the builder select its default
		// BIZ_ID column and join no extra tables.
		setWorkFlowSQL(relevancyProperty, taskType, query, null, null, null);
	}

	/**
	 * 转化关联ID的sql
	 * 
	 * @param relevancyProperty 主业务表关联ID
	 * @param taskType
	 *            待办或已办，-- 待办：waitpTask -- 已办：completedTask
	 * @param query
	 * @param tableNames
	 *            查询字段如果在其他表中所需，其他表的表名集合（如：ABC A,DEF D，请写别名,加逗号分隔）
	 * @param wheres
	 *            查询字段如果在其他表中所需，其他表的表的关联 （必须加表名和别名如:A.ABC = D.DEF）
	 * @param selects
	 */
	public static void setWorkFlowSQL(String relevancyProperty, String taskType,
			QueryObject query, String tableNames, String wheres, String selects) {
		// The root QueryParam is created when missing, so the subquery can be ANDed onto it at the
		// end.
		if (query.getQueryParam() == null)
			query.setQueryParam(new QueryParam());
		User user = AuthenticationHelper.getCurrentUser(true);
		StringBuffer sql = new StringBuffer();
		// The result has the shape " relevancyProperty IN ( subquery ) ". For example,
		// relevancyProperty T.ID with taskType completedTask gives T.ID IN ( SELECT distinct
		// completedTask.BIZ_ID FROM ... AND completedTask.EXECUTE_USER_ID = 'the user id' ).
		sql.append(" ").append(relevancyProperty).append(" ");
		sql.append(" IN ( ");
		// 得到待办的关联ID
		if (taskType.equals("waitpTask")) {
			String companyId = getWorkFlowCommonDao().getThisCompanyIdByUserId(
					user.getObjId());
			String deptId=getWorkFlowCommonDao().getThisDeptIdByUserId(
					user.getObjId());
			if (companyId == null || "".equals(companyId))
				throw new WorkFlowException("当前用户没有公司ID");
			sql.append(" SELECT ");
			sql.append(" distinct ");
			// The caller's selects, tableNames and wheres are used only when all three are
			// non-empty. If any one is missing, all three are ignored and task.BIZ_ID is selected
			// from the two workflow tables alone.
			if (tableNames != null && !"".equals(tableNames) && wheres!=null &&!"".equals(wheres) && selects != null && !"".equals(selects))
				sql.append(selects);
			else
				sql.append(" task.BIZ_ID ");
			sql.append(" FROM ");
			sql.append(" WF_WAITP_TASK task,WF_PROCESS_NODE_INS processInstanceNode ");
			if (tableNames != null && !"".equals(tableNames)  && wheres!=null &&!"".equals(wheres) && selects != null && !"".equals(selects))
				sql.append(",").append(tableNames);
			sql.append(" WHERE ");
			// Each to-do is joined to its node instance, and nodes whose NODE_INS_SIGN is '0' are
			// dropped.
			sql.append(" processInstanceNode.NODE_INS_ID = task.NODE_ID ");
			sql.append(" AND processInstanceNode.NODE_INS_SIGN != '0' ");
			if (tableNames != null && !"".equals(tableNames)  && wheres!=null &&!"".equals(wheres) && selects != null && !"".equals(selects))
				sql.append("AND ").append(wheres);
			// Only to-dos with a PROCESS_TYPE are kept. The OR block below splits them into tasks
			// without a RELATING_ID and tasks with one.
			sql.append(" AND task.PROCESS_TYPE IS NOT NULL ");
			sql.append(" AND ( ");
			// 拿到没有被 相关联的 信息
			sql.append(" ( ( ");
			// A to-do matches directly by EXECUTE_USER_ID. When that column is null, it matches by
			// one of the user's roles from AUTH_USER_ROLE, and only within the user's company.
			sql.append(" ( task.EXECUTE_USER_ID IS NOT NULL ");
			sql.append(" AND task.EXECUTE_USER_ID = '").append(user.getObjId())
					.append("' ");
			sql.append(" ) OR ( ");
			sql.append(" task.EXECUTE_USER_ID IS NULL ");
			sql.append(
					" AND task.EXECUTE_ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = '")
					.append(user.getObjId()).append("' ) ");
			sql.append(" AND task.EXECUTE_COMPANY_ID = '").append(companyId)
					.append("' ");
			// The department condition is added only when the user has a department, and it
			// applies only to role-based to-dos. Such a to-do must be for that department or for
			// none: deptId D1 matches EXECUTE_DEPT_ID D1 or null, but not D2.
			if(deptId!=null&&!"".equals(deptId)){
			sql.append(" AND (( ");
			sql.append(" task.EXECUTE_DEPT_ID = '").append(deptId)
					.append("' ");
			sql.append(" AND task.EXECUTE_DEPT_ID IS NOT NULL ");
			sql.append("  ) OR ( ");
			sql.append(" task.EXECUTE_DEPT_ID IS NULL ");
			sql.append("  ) )  ");
			}
			sql.append(" )) ");
			// This first branch covers to-dos not linked to others (RELATING_ID is null), and each
			// of them is returned individually.
			sql.append(" AND task.RELATING_ID IS NULL ");
			sql.append(" ) OR ( ");
			// 拿到已被 相关联的 信息，每个关联ID只取一条
			sql.append(" task.NODE_ID in (   ");
			// For linked to-dos, row_number partitioned by RELATING_ID keeps one node per relating
			// id (r = 1), so several to-dos sharing a RELATING_ID yield a single node. The same
			// user, role, company and department test is repeated on task1.
			sql.append(
					" SELECT insNode.ID FROM ( SELECT task1.NODE_ID as ID,row_number() over(partition by task1.RELATING_ID order by rownum) as r ")
					.append(" FROM ")
					.append(" WF_WAITP_TASK task1 ")
					.append(" WHERE ")
					.append(" task1.RELATING_ID IS NOT NULL ")
					.append(" AND task1.PROCESS_TYPE IS NOT NULL ")
					.append(" AND ( ").append(" ( ")
					.append(" task1.EXECUTE_USER_ID IS NOT NULL ")
					.append(" AND task1.EXECUTE_USER_ID  ='")
					.append(user.getObjId()).append("' ").append(" ) OR ( ")
					.append(" task1.EXECUTE_USER_ID IS NULL ")
					.append(" AND task1.EXECUTE_ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = '")
					.append(user.getObjId()).append("' ) ")
					.append(" AND task1.EXECUTE_COMPANY_ID = '")
					.append(companyId).append("' ");
			// The same optional department condition as above is applied here to task1.
			if(deptId!=null&&!"".equals(deptId)){
			sql.append(" AND (( ");
			sql.append(" task1.EXECUTE_DEPT_ID = '").append(deptId)
					.append("' ");
			sql.append(" AND task1.EXECUTE_DEPT_ID IS NOT NULL ");
			sql.append("  ) OR ( ");
			sql.append(" task1.EXECUTE_DEPT_ID IS NULL ");
			sql.append("  ) )  ");
			}
			// The first two parentheses close the user/role test of the subquery and the third
			// closes the derived table insNode. The last three close "NODE_ID in (", the OR branch
			// opened after "RELATING_ID IS NULL" and the "AND (" opened after "PROCESS_TYPE IS NOT NULL".
			sql.append(" ) ").append(" ) ").append(" ) insNode ").append(
					" where r=1  ").append(" ) ").append(" ) ").append(" ) ");
		}
		// 得到已办的关联ID
		if (taskType.equals("completedTask")) {
			// Done tasks are filtered only by EXECUTE_USER_ID, with no role, company or department
			// test, which is why this branch looks up neither company nor department.
			sql.append(" SELECT ");
			sql.append(" distinct ");
			if (tableNames != null && !"".equals(tableNames) && wheres!=null &&!"".equals(wheres) && selects != null && !"".equals(selects))
				sql.append(selects);
			else
				sql.append(" completedTask.BIZ_ID ");
			sql.append(" FROM ");
			sql
					.append(" WF_COMPLETED_TASK completedTask,WF_PROCESS_NODE_INS processInstanceNode ");
			if (tableNames != null && !"".equals(tableNames) && wheres!=null &&!"".equals(wheres) && selects != null && !"".equals(selects))
				sql.append(",").append(tableNames);
			sql.append(" WHERE ");
			sql
					.append(" processInstanceNode.NODE_INS_ID = completedTask.NODE_ID ");
			sql.append(" AND processInstanceNode.NODE_INS_SIGN != '0' ");
			if (tableNames != null && !"".equals(tableNames) && wheres!=null &&!"".equals(wheres) && selects != null && !"".equals(selects))
				sql.append("AND ").append(wheres);
			sql.append(" AND completedTask.EXECUTE_USER_ID = '").append(
					user.getObjId()).append("' ");
		}
		// This closes the "IN (" opened at the start. The whole string is then ANDed, as one raw
		// SQL QueryParam, onto the caller's existing conditions.
		sql.append(" ) ");
		query.getQueryParam().and(new QueryParam(sql.toString()));
	}

	/**
	 * 循环取得当前用户,公司ID,实体类名称，对应实例ID
	 * 
	 * @param relatingId
	 *            关联ID，指主业务表的关联字段
	 * @return
	 */
	public static String[] getAllCurrentPorcessInstanceBizIds(String relatingId) {
		// Company and department are resolved for the logged-in user before the four-argument
		// overload runs, so a user without a company fails here, before checkParams.
		User user = AuthenticationHelper.getCurrentUser(true);
		// 得到用户对应的公司ID、部门ID
		String companyId = getWorkFlowCommonDao().getThisCompanyIdByUserId(
				user.getObjId());
		String deptId=getWorkFlowCommonDao().getThisDeptIdByUserId(
				user.getObjId());
		if (companyId == null || "".equals(companyId))
			throw new WorkFlowException(
					"WorkFlowAPI.getAllCurrentPorcessInstanceBizIds() this user is not company id");
		return getAllCurrentPorcessInstanceBizIds(user.getObjId(),deptId, companyId,
				relatingId);
	}

	/**
	 * 循环取得当前用户,公司ID,实体类名称，对应实例ID
	 * 
	 * @param userId
	 *            用户ID
	 * @param deptId
	 *            部门ID
	 * @param companyId
	 *            公司ID
	 * @param relatingId
	 *            关联ID，指主业务表的关联字段
	 * @return
	 */
	public static String[] getAllCurrentPorcessInstanceBizIds(String userId,
			String deptId,
			String companyId, String relatingId) {
		// userId, companyId and relatingId are validated, but deptId is not checked and may be
		// null or empty.
		checkParams(userId, deptId,companyId, relatingId);
		return getProcessInstanceNodeManager()
				.getAllCurrentPorcessInstanceBizIds(userId,deptId,
						companyId,  relatingId);
	}

	/**
	 * 循环取得当前用户,公司ID,实体类名称，对应实例ID
	 * 
	 * @param relatingId
	 *            关联ID，指主业务表的关联字段
	 * @return
	 */
	public static String[] getAllAuditHistoryBizIds(String relatingId) {
		// Audit history needs only the user id, so no company or department is resolved.
		User user = AuthenticationHelper.getCurrentUser(true);
		return getAllAuditHistoryBizIds(user.getObjId(), relatingId);
	}

	/**
	 * 循环取得当前用户,公司ID,实体类名称，对应实例ID
	 * 
	 * @param userId
	 *            用户ID
	 * @param relatingId
	 *            关联ID，指主业务表的关联字段
	 * @return
	 */
	public static String[] getAllAuditHistoryBizIds(String userId,
			String relatingId) {
		return getProcessInstanceNodeManager().getAllAuditHistoryBizIds(userId,
				relatingId);
	}

	/**
	 * 循环取得当前用户所在工作流节点
	 * 
	 * @param relatingId
	 *            关联ID，指主业务表的关联字段
	 * @return
	 */
	public static List<ProcessInstanceNode> getAllCurrentPorcessInstanceNode(
			String relatingId) {
		// Resolution works as in getAllCurrentPorcessInstanceBizIds, but this method returns the
		// node objects. Its error text still names that other method.
		User user = AuthenticationHelper.getCurrentUser(true);
		// 得到用户对应的公司ID、部门ID
		String companyId = getWorkFlowCommonDao().getThisCompanyIdByUserId(
				user.getObjId());
		String deptId=getWorkFlowCommonDao().getThisDeptIdByUserId(
				user.getObjId());
		if (companyId == null || "".equals(companyId))
			throw new WorkFlowException(
					"WorkFlowAPI.getAllCurrentPorcessInstanceBizIds() this user is not company id");
		return getAllCurrentPorcessInstanceNode(user.getObjId(),deptId, companyId,
				relatingId);
	}

	/**
	 * 循环取得当前用户所在工作流节点
	 * 
	 * @param userId
	 *            用户ID
	 * @param deptId
	 *            部门ID
	 * @param companyId
	 *            公司ID
	 * @param relatingId
	 *            关联ID，指主业务表的关联字段
	 * @return
	 */

	public static List<ProcessInstanceNode> getAllCurrentPorcessInstanceNode(
			String userId,String deptId, String companyId, String relatingId) {
		// This method shares checkParams, so its failure messages also name
		// getAllCurrentPorcessInstanceBizIds.
		checkParams(userId,deptId, companyId, relatingId);
		return getProcessInstanceNodeManager()
				.getAllCurrentPorcessInstanceNode(userId,deptId, companyId, 
						relatingId);
	}

	/**
	 * 检查取当前用户公司，部门等方法的公共参数
	 * 
	 * @param userId
	 * @param deptId
	 * @param companyId
	 * @param relatingId
	 */
	private static void checkParams(String userId,String deptId, String companyId,
			String relatingId) {
		// The checks run in this order, so when several values are bad, only the first is
		// reported. Null and empty strings fail alike.
		if (userId == null || "".equals(userId))
			throw new WorkFlowException(
					"WorkFlowAPI.getAllCurrentPorcessInstanceBizIds() param userId is null");
		if (companyId == null || "".equals(companyId))
			throw new WorkFlowException(
					"WorkFlowAPI.getAllCurrentPorcessInstanceBizIds() param companyId is null");
		if (relatingId == null || "".equals(relatingId))
			throw new WorkFlowException(
					"WorkFlowAPI.getAllCurrentPorcessInstanceBizIds() param relatingId is null");
	}
	
	/**
	*方法描述：判断当前登录用户技有权限执行此功能表单
	*@param userId 当前登录用户ID
	*@param nodeId 功能节点ID
	*/
	@SuppressWarnings("unchecked")
	public static boolean validateUserIsRequestAuditFormPermissions( String userId, String nodeId )throws WorkFlowException

	{
		// result starts false and becomes true only through one of the two permission checks
		// below. Every other outcome is either false or a WorkFlowException.
		boolean result=false;
		if(userId!=null&&!"".equals( userId ))
		{
			if(nodeId!=null&&!"".equals( nodeId ))
			{
				// Both ids must name existing rows: a missing user or a missing node raises
				// WorkFlowException instead of returning false.
				User user=getWorkFlowCommonDao().get( userId, User.class ); 
				if(user==null)throw new WorkFlowException("WorkFlowAPI.validateUserIsRequestAuditFormPermissions() param userId is invalid"); 
				// Reads the field directly. This relies on the call of getWorkFlowCommonDao() just
				// above, which fills it.
				ProcessInstanceNode node=workFlowCommonDao.get( nodeId, ProcessInstanceNode.class); 
				if(node==null)throw new WorkFlowException("WorkFlowAPI.validateUserIsRequestAuditFormPermissions() param nodeId is invalid");
				if(node.getStatus().equals( NodeStatusEnum.DONE ))throw new WorkFlowException("当前节点已被执行,请刷新待办!");
				if(node.getStatus().equals( NodeStatusEnum.CANCEL ))throw new WorkFlowException("当前节点已被废弃,不能被执行!,请刷新待办!");
				if(node.getStatus().equals( NodeStatusEnum.RESOURCE ))throw new WorkFlowException("当前节点是原始节点,不能被执行,请刷新待办!");
				if(node.getStatus().equals( NodeStatusEnum.TODO ))throw new WorkFlowException("当前节点还没有启动,不能被执行,请刷新待办!");
				//获取当前用户在此节点中  角色 是否相同
				if(node.getRole()==null&&node.getProcessUser()!=null&&node.getProcessUser().getObjId().equals( userId ))
					result=true;
				// A node with a user and no role admits only that user, and a node with a role and
				// no user admits any holder of that role. If a node has both a role and a user, or
				// neither, result stays false.
				if(!result&&node.getRole()!=null&&node.getProcessUser()==null)
				{
					List<Role> roles=workFlowCommonDao.getAllRolesByUserId( userId );
					Role role=null;
					// Roles are compared by objId, and the loop stops at the first match. For
					// example, node role R2 with user roles R1 and R2 gives true on the second
					// pass.
					for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
						role = (Role) iterator.next();
						if(role.getObjId().equals( node.getRole().getObjId() ))
						{
							result=true;
							break;
						}
						
					}
				}
			}
			else
			{
				// A missing nodeId and a missing userId each raise WorkFlowException instead of
				// returning false.
				throw new WorkFlowException("WorkFlowAPI.validateUserIsRequestAuditFormPermissions() param nodeId is required");
			}
		}
		else
		{
			throw new WorkFlowException("WorkFlowAPI.validateUserIsRequestAuditFormPermissions() param userId is required");
		}
		return result;
	}

}
