/*
 * Picks the node form or forms that apply to a workflow node and evaluates rule-engine expressions
 * against them through WorkFlowRuleEngine.executeExpression. Most methods follow one pattern: if
 * NodeParam carries a form id, that single ProcessDefNodeForm is loaded through the DAO bean and
 * one expression type is evaluated on it; otherwise every button-type form of the definition node
 * matching formPropertyOperate is queried and evaluated in turn. The class keeps no state; the DAO
 * is fetched from FrameBeanFactory by bean name inside each method. Calling initNodeFormOpId first
 * pins a form id on NodeParam, so later calls take the single-form branch. The multi-form branches
 * combine results differently: first usable value, last value, or all values concatenated.
 */
package com.obvario.workFlow.engine;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.dao.ProcessDefNodeFormDao;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.model.NodeParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程定义节点当前流程实例执行表单及其专用业务规则引擎表达式（解析、执行）
 * 流程定义节点当前是否有表单的判断；对存在的表单，优先使用流程实例节点指定表单，
 * 并未指定使用流程定义节点设置的表单
 * 
 */

public class WorkFlowRuleEngineInstance {
	/**
	 * Private constructor: every member is static, so the class is only used through its static
	 * methods.
	 */
	private WorkFlowRuleEngineInstance() {
	}

	/**
	 * 若当前流程实例节点参数没有表单ID，则设置
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 */
	public static void initNodeFormOpId(NodeParam nodeParam,
			ProcessDefNode processDefNode, String formPropertyOperate) {
		// 若当前流程实例节点参数没有表单ID，则设置默认值
		if (nodeParam.getNodeFormId() == null || "".equals(nodeParam.getNodeFormId())) {
			// The DAO bean is looked up only when no form id is set yet, so a NodeParam that
			// already has one costs no lookup.
			ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
					.getBean("processDefNodeFormDaoHibernate");
			// Forms are selected by the definition node's objId, the button property type and the
			// operate value supplied by the caller.
			List<ProcessDefNodeForm> nodeFormList = processDefNodeFormDao
				.getAllByFormPropertyType(processDefNode.getObjId(), WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// A null or empty result leaves the form id unset, so the other methods keep using
			// their multi-form branch for this NodeParam.
			if (nodeFormList != null && !nodeFormList.isEmpty()) {
				// The first form in the order returned by the DAO is taken; any further matches
				// are ignored here.
				ProcessDefNodeForm processDefNodeForm = nodeFormList.get(0);
				// Mutates the caller's NodeParam; afterwards each method below that checks
				// getNodeFormId loads this one form instead of querying the list.
				nodeParam.setNodeFormId(processDefNodeForm.getObjId());
			}
		}
	}

	/**
	 * 计算节点转向流程定义节点的序号（嵌入Java代码执行）
	 * 
	 * @param nodeParam
	 * @return
	 */
	public static int getNodeNo(NodeParam nodeParam,ProcessDefNode processDefNode,String formPropertyOperate) {
		// 0 is the result meaning "no target node"; it is returned when no expression produces a
		// positive number.
		int nodeNo = 0;
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");

		// A null and an empty form id are treated alike: both fall back to the definition node's
		// matching forms.
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {

			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao
					.getAllByFormPropertyType(processDefNode.getObjId(), WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// Forms are tried in DAO order and the loop stops at the first positive result; for
			// expressions yielding 0, 3 and 5 the method returns 3 and never evaluates the third
			// form.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				nodeNo = (Integer) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_NO,
						processDefNodeForm);
				if (nodeNo > 0) {
					break;
				}
			}
			// Normalises a negative last result to 0; an empty form list skips the loop and also
			// ends here with 0.
			if (nodeNo <= 0) {
				nodeNo = 0;
			}

		} else {
			// With a form id present only that form's expression is evaluated, and non-positive
			// results are again mapped to 0, e.g. -2 becomes 0.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam
							.getNodeFormId());
			nodeNo = (Integer) WorkFlowRuleEngine.executeExpression(null,
					nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_NO,
					processDefNodeForm);
			if (nodeNo <= 0) {
				nodeNo = 0;
			}
		}
		return nodeNo;
	}

	/**
	 * 计算出节点审核表单配置的处理流程节点的名称
	 * 
	 * @param nodeParam
	 * @return
	 */
	public static String getNodeDisposeResult(NodeParam nodeParam,ProcessDefNode processDefNode,String formPropertyOperate) {
		// Starts as an empty string, which the lookups below treat as "no result".
		String disposeResult = "";
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory.getBean("processDefNodeFormDaoHibernate");
		// Without a form id, each matching form's expression is evaluated until one returns a
		// non-empty string.
		if (nodeParam.getNodeFormId() == null || "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(processDefNode.getObjId(), WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				// The expression result is converted with toString, so any object type returned by
				// the engine becomes its string form.
				disposeResult = WorkFlowRuleEngine.executeExpression(null, nodeParam,
								WorkFlowRuleEngine.ExpressionExecuteType.DISPOSE_RESULT,processDefNodeForm).toString();
				// First non-empty value wins and is returned immediately, skipping the fallback
				// below.
				if (disposeResult != null && !"".equals(disposeResult)) {
					return disposeResult;
				}
			}
			// When every expression returned an empty string, the stored disposeResult of the
			// first form is used; e.g. two forms with empty expression results yield the first
			// form's configured value.
			if (!processDefNodeFormList.isEmpty()) {
				ProcessDefNodeForm processDefNodeForm = processDefNodeFormList.get(0);
				disposeResult = processDefNodeForm.getDisposeResult();
			}
		} else {
			// With a form id, the expression result takes precedence and the form's stored
			// disposeResult is only the fallback for an empty result.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			disposeResult = WorkFlowRuleEngine.executeExpression(null, nodeParam,
							WorkFlowRuleEngine.ExpressionExecuteType.DISPOSE_RESULT,processDefNodeForm).toString();
			if (disposeResult == null || "".equals(disposeResult)) {
				disposeResult = processDefNodeForm.getDisposeResult();
			}
		}
		// Guarantees a non-null return: a null stored value becomes an empty string.
		if(disposeResult==null){
			disposeResult="";
		}
		return disposeResult;
	}

	/**
	 * 计算出节点审核表单中的审核结果名称
	 * 
	 * @param nodeParam
	 * @return
	 */
	public static String getNodeAuditResult(NodeParam nodeParam,ProcessDefNode processDefNode,String formPropertyOperate) {
		// Mirrors getNodeDisposeResult, but with the GET_NODE_AUDIT_RESULT expression and the
		// form's stored auditResult as fallback.
		String auditResult = "";
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory.getBean("processDefNodeFormDaoHibernate");
		if (nodeParam.getNodeFormId() == null || "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(processDefNode.getObjId(), WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// First form whose expression string is non-empty decides the result; later forms are
			// not evaluated.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				auditResult = WorkFlowRuleEngine.executeExpression(null, nodeParam,
								WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_AUDIT_RESULT,processDefNodeForm).toString();
				if (auditResult != null && !"".equals(auditResult)) {
					return auditResult;
				}
			}
			// Fallback to the first form's stored audit result when no expression produced text;
			// with an empty list the result stays "".
			if (!processDefNodeFormList.isEmpty()) {
				ProcessDefNodeForm processDefNodeForm = processDefNodeFormList.get(0);
				auditResult = processDefNodeForm.getAuditResult();
			}
		} else {
			// With a form id, only that form is used; its stored auditResult replaces an empty
			// expression result.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			//从Java代码嵌入表达式获取名称
			auditResult = WorkFlowRuleEngine.executeExpression(null, nodeParam,
							WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_AUDIT_RESULT,processDefNodeForm).toString();
			if (auditResult == null || "".equals(auditResult)) {
				auditResult = processDefNodeForm.getAuditResult();
			}
		}
		// Null stored values are turned into an empty string so callers always receive a string.
		if(auditResult==null){
			auditResult="";
		}
		return auditResult;
	}

	/**
	 * 计算出节点审核表单中的审核结果名称是否退回重审（收回流程节点）
	 * 
	 * @param nodeParam
	 * @return
	 */
	public static Boolean getNodeIsTakeBack(NodeParam nodeParam,ProcessDefNode processDefNode,String formPropertyOperate) {
		// Null means "not decided"; unlike the string lookups this method can return null to the
		// caller.
		Boolean isTakeBack = null;
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory.getBean("processDefNodeFormDaoHibernate");
		if (nodeParam.getNodeFormId() == null || "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(processDefNode.getObjId(), WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// An empty form list is only written to standard output; the method continues and
			// returns null.
			if(processDefNodeFormList.isEmpty()){
				System.out.println("流程定义节点没有审核表单[bizType="+nodeParam.getBizType()+"][bizId="+nodeParam.getBizId()+"][bizName="+nodeParam.getBizName()+"][nodeNo="+
						processDefNode.getNodeSort()+"][formPropertyOperate="+formPropertyOperate+"]");
			}
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				// The first non-null expression result wins, even when it is FALSE; e.g. results
				// null, FALSE, TRUE give FALSE.
				Object backValue = WorkFlowRuleEngine.executeExpression(null, nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.IS_TAKE_BACK,
						processDefNodeForm);
				if (backValue != null) {
					isTakeBack = (Boolean)backValue;
					break;
				}
			}
			// 表达式均无结果时，取第一个表单的配置
			if (isTakeBack == null && !processDefNodeFormList.isEmpty()) {
				isTakeBack = processDefNodeFormList.get(0).getIsTakeBack();
			}
			// Reports on standard output when neither the expressions nor the first form's stored
			// flag gave a value.
			if(isTakeBack==null){
				System.out.println("流程定义节点审核表单[bizType="+nodeParam.getBizType()+"][bizId="+nodeParam.getBizId()+"][bizName="+nodeParam.getBizName()+"][nodeNo="+
						processDefNode.getNodeSort()+"]节点审核表单没有选择是否收回流程节点");
			}
		} else {
			// With a form id, only that form is consulted: the expression value first, then the
			// form's stored isTakeBack flag.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao
					.get(nodeParam.getNodeFormId());
			Object backValue = WorkFlowRuleEngine.executeExpression(null, nodeParam,
							WorkFlowRuleEngine.ExpressionExecuteType.IS_TAKE_BACK,
							processDefNodeForm);
			if(backValue != null){
				isTakeBack =(Boolean)backValue;
			}else{
				isTakeBack = processDefNodeForm.getIsTakeBack();
			}
			// The null case is logged with the form's property number but still returned as null.
			if(isTakeBack==null){
				System.out.println("流程定义节点审核表单[bizType="+nodeParam.getBizType()+"][bizId="+nodeParam.getBizId()+"][bizName="+nodeParam.getBizName()+"][nodeNo="+
						processDefNode.getNodeSort()+"][propertyNo="+processDefNodeForm.getFormPropertyNo()+"]没有选择是否收回流程节点");
			}
		}
		return isTakeBack;
	}

	/**
	 * 计算节点转向流程定义节点的序号（嵌入Java代码执行）
	 * 
	 * @param nodeParam
	 * @return
	 */
	public static int getNodeNo(NodeParam nodeParam,
			ProcessDefNodeForm processDefNodeForm) {
		// 从Java代码嵌入表达式获取跳转节点的值
		int nodeNo = 0;
		// Uses the form handed in by the caller with no DAO lookup; the result is cast to Integer.
		nodeNo = (Integer) WorkFlowRuleEngine.executeExpression(null, nodeParam,
				WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_NO,
				processDefNodeForm);
		// Non-positive results collapse to 0, e.g. -1 returns 0 and 4 returns 4.
		if (nodeNo > 0) {
			return nodeNo;
		} else {
			return 0;
		}
	}

	/**
	 * 执行当前流程定义节点配置的业务服务或功能方法
	 * 
	 * @param nodeParam
	 */
	public static void executeExpressionService(NodeParam nodeParam) {
		// The DAO bean is fetched before the form id check, so it is also looked up when the
		// method returns early.
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		// Without a form id nothing runs; unlike the getters there is no fallback to the
		// definition node's forms.
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			return;
		} else {
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao
					.get(nodeParam.getNodeFormId());
			// The expression result is discarded; the call is made only for what the configured
			// service does.
			WorkFlowRuleEngine.executeExpression(null, nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.EXECUTE_SERVICE,
					processDefNodeForm);
		}
	}

	/**
	 * 执行当前流程定义节点配置的节点初次执行业务方法
	 * 
	 * @param node
	 * @param nodeParam
	 */
	public static void executeExpressionSetNodeParam(ProcessInstanceNode node,
			NodeParam nodeParam) {
		// Runs the SET_NODE_PARAM expression for the form stored on NodeParam.
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		// No form id means no initialisation code is executed for the node.
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			return;
		} else {
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao
					.get(nodeParam.getNodeFormId());
			// This is the only call in the class that passes the instance node instead of null as
			// the first engine argument.
			WorkFlowRuleEngine.executeExpression(node, nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.SET_NODE_PARAM,
					processDefNodeForm);
		}
	}

	/**
	 * 执行当前流程定义节点配置的节点重定义业务方法
	 * 
	 * @param nodeParam
	 */
	public static void executeExpressionResetNodeParam(NodeParam nodeParam) {
		// Runs the RESET_NODE_PARAM expression for the form stored on NodeParam.
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		// As with the other executors, an unset form id skips execution silently.
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			return;
		} else {
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao
					.get(nodeParam.getNodeFormId());
			// Return value ignored; the expression is run only for its effect on nodeParam.
			WorkFlowRuleEngine.executeExpression(null, nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.RESET_NODE_PARAM,
					processDefNodeForm);
		}
	}

	/**
	 * 执行当前流程定义节点配置的节点处理用户
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static List<User> executeExpressionGetNodeAuditUsers(
			NodeParam nodeParam, ProcessDefNode processDefNode,
			String formPropertyOperate) {
		// Starts empty so that a definition node with no matching forms yields an empty list.
		List<User> nodeAuditUsers = new ArrayList<User>(0);
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(processDefNode.getObjId(), WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// Users from every matching form are concatenated without de-duplication; e.g. form A
			// giving [u1, u2] and form B giving [u2] returns [u1, u2, u2].
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				nodeAuditUsers.addAll((List) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_AUDIT_USER,
						processDefNodeForm));
			}
			return nodeAuditUsers;
		} else {
			// With a form id, the list returned by the expression replaces the initial empty list
			// and is returned as is, through an unchecked raw List cast.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());		
			nodeAuditUsers = (List) WorkFlowRuleEngine.executeExpression(
					null,nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_AUDIT_USER,
					processDefNodeForm);
			return nodeAuditUsers;
		}
	}

	/**
	 * 执行当前流程定义节点配置的节点查看用户
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static List<User> executeExpressionGetNodeViewUsers(
			NodeParam nodeParam, ProcessDefNode processDefNode,
			String formPropertyOperate) {
		// Same combination rule as the audit users: empty when no forms match.
		List<User> nodeViewUsers = new ArrayList<User>(0);
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(processDefNode.getObjId(), WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);		
			// View users of all matching forms are appended in DAO order, so duplicates across
			// forms remain.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				nodeViewUsers.addAll((List) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_VIEW_USER,
						processDefNodeForm));
			}
			return nodeViewUsers;
		} else {
			// Single-form case returns the engine's list directly instead of copying into
			// nodeViewUsers.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			nodeViewUsers = (List) WorkFlowRuleEngine.executeExpression(
					null,nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_VIEW_USER,
					processDefNodeForm);
			return nodeViewUsers;
		}
	}

	/**
	 * 执行当前流程定义节点配置的节点转办用户
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static List<User> executeExpressionGetNodeProxyUsers(
			NodeParam nodeParam, ProcessDefNode processDefNode,
			String formPropertyOperate) {
		// Proxy users are gathered with the same rules as audit and view users.
		List<User> nodeProxyUsers = new ArrayList<User>(0);
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(processDefNode.getObjId(), WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// Appends each form's result; all matching forms are evaluated, none is skipped.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				nodeProxyUsers.addAll((List) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_PROXY_USER,
						processDefNodeForm));
			}
			return nodeProxyUsers;
		} else {
			// With a form id, only that form's expression result is returned.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			nodeProxyUsers = (List) WorkFlowRuleEngine.executeExpression(
					null,nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_PROXY_USER,
					processDefNodeForm);
			return nodeProxyUsers;
		}
	}

	/**
	 * 执行当前流程定义节点配置的节点处理角色
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static Role executeExpressionGetNodeAuditRole(NodeParam nodeParam,
			ProcessDefNode processDefNode, String formPropertyOperate) {
		// Null is returned when no form matches.
		Role nodeAuditRole = null;
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(processDefNode.getObjId(),
							WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// Each iteration overwrites the previous role, so the last form decides, even when it
			// returns null; e.g. r1 then null gives null.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				nodeAuditRole = (Role) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_AUDIT_ROLE,
						processDefNodeForm);
			}
			return nodeAuditRole;
		} else {
			// With a form id, the role comes from that form's expression alone.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			nodeAuditRole = (Role) WorkFlowRuleEngine.executeExpression(
					null,nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_AUDIT_ROLE,
					processDefNodeForm);
			return nodeAuditRole;
		}
	}

	/**
	 * 执行当前流程定义节点配置的节点转办角色
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static Role executeExpressionGetNodeProxyRole(NodeParam nodeParam,
			ProcessDefNode processDefNode, String formPropertyOperate) {
		// Null default when no forms match.
		Role nodeProxyRole = null;
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(processDefNode.getObjId(),
							WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// Last form evaluated wins; earlier roles are discarded.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				nodeProxyRole = (Role) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_PROXY_ROLE,
						processDefNodeForm);
			}
			return nodeProxyRole;
		} else {
			// Single-form case evaluates GET_NODE_PROXY_ROLE only for the stored form id.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			nodeProxyRole = (Role) WorkFlowRuleEngine.executeExpression(
					null,nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_PROXY_ROLE,
					processDefNodeForm);
			return nodeProxyRole;
		}
	}

	/**
	 * 执行当前流程定义节点配置的节点查看角色
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static Role executeExpressionGetNodeViewRole(NodeParam nodeParam,
			ProcessDefNode processDefNode, String formPropertyOperate) {
		// Null default when no forms match.
		Role nodeViewRole = null;
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(
					processDefNode.getObjId(),WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);

			// As with the other role lookups, the final form's result overwrites earlier ones.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				nodeViewRole = (Role) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_VIEW_ROLE,
						processDefNodeForm);
			}
			return nodeViewRole;
		} else {
			// Single-form case evaluates GET_NODE_VIEW_ROLE only for the stored form id.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			nodeViewRole = (Role) WorkFlowRuleEngine.executeExpression(null,
					nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_NODE_VIEW_ROLE,
					processDefNodeForm);
			return nodeViewRole;
		}
	}

	/**
	 * 执行当前流程定义节点配置的节点是否显示扩展参数
	 * 
	 * @param nodeParam
	 * @param processDefNodeForm
	 * @return
	 */
	public static boolean executeExpressionIsShowNodeExtendParam(
			NodeParam nodeParam, ProcessDefNodeForm processDefNodeForm) {
		// The caller supplies the form; the engine's Boolean is unboxed to a primitive boolean.
		return (Boolean) WorkFlowRuleEngine.executeExpression(null, nodeParam,
				WorkFlowRuleEngine.ExpressionExecuteType.IS_SHOW_NODE_EXTEND_PARAM,
				processDefNodeForm);
	}

	/**
	 * 执行当前流程定义节点配置的节点是否显示审核相关的按钮
	 * 
	 * @param nodeParam
	 * @param processDefNodeForm
	 */
	public static boolean executeExpressionIsShowNodeAuditButton(
			NodeParam nodeParam, ProcessDefNodeForm processDefNodeForm) {
		// Same as the extend-parameter check but with the IS_SHOW_NODE_AUDIT_BUTTON expression.
		return (Boolean) WorkFlowRuleEngine.executeExpression(null, nodeParam,
				WorkFlowRuleEngine.ExpressionExecuteType.IS_SHOW_NODE_AUDIT_BUTTON,
				processDefNodeForm);
	}

	/**
	 * 执行当前审核表单提交前嵌入的代码
	 * 
	 * @param nodeParam
	 * @param processDefNodeForm
	 * @return
	 */
	public static String executeExpressionAuditFormOnSubmit(
			NodeParam nodeParam, ProcessDefNodeForm processDefNodeForm) {
		// Runs the form's pre-submit code and returns its result cast to String.
		return (String) WorkFlowRuleEngine.executeExpression(null, nodeParam,
				WorkFlowRuleEngine.ExpressionExecuteType.AUDIT_FORM_ON_SUBMIT,
				processDefNodeForm);
	}

	/**
	 * 退出返回的节点序号
	 * 
	 * @param nodeParam
	 * @return
	 */
	public static int getExitViewNodeNo(NodeParam nodeParam,
			ProcessDefNode processDefNode, String formPropertyOperate) {
		// DAO bean is fetched up front, before the form id check.
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		// 0 is returned when the definition node has no matching forms.
		int exitViewNodeNo = 0;
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(
							processDefNode.getObjId(),WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// Unlike getNodeNo, there is no positive filter and no early stop: every form is
			// evaluated and the last result is returned, e.g. 3 then 0 gives 0.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				exitViewNodeNo = (Integer) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_EXIT_VIEW_NODE_NO,
						processDefNodeForm);
			}
			return exitViewNodeNo;
		} else {
			// Single-form case returns that form's value without normalising negatives.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			exitViewNodeNo = (Integer) WorkFlowRuleEngine.executeExpression(null,
					nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_EXIT_VIEW_NODE_NO,
					processDefNodeForm);
		}
		return exitViewNodeNo;
	}

	/**
	 * 投票节点获取通过投票基数 
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static Float getPassPollRadix(NodeParam nodeParam,
			ProcessDefNode processDefNode, String formPropertyOperate) {
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		// Defaults to 0.0f, returned when no forms match.
		Float passPollRadix = 0.0f;
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(
							processDefNode.getObjId(),WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// Each form's vote radix overwrites the previous one, so the last form decides.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				passPollRadix = (Float) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_PASS_POLL_RADIX,
						processDefNodeForm);
			}
			return passPollRadix;
		} else {
			// With a form id, that form's GET_PASS_POLL_RADIX result is returned.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			passPollRadix = (Float) WorkFlowRuleEngine.executeExpression(null,
					nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_PASS_POLL_RADIX,
					processDefNodeForm);
		}
		return passPollRadix;
	}

	/**
	 * 退出返回的会签节点节点序号
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static int getExitCounterSignNodeNo(NodeParam nodeParam,
			ProcessDefNode processDefNode, String formPropertyOperate) {
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		// 0 default when no forms match.
		int exitCounterSignNodeNo = 0;
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(
							processDefNode.getObjId(),WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// Every form is evaluated and the last result is kept; no filtering of non-positive
			// values.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				exitCounterSignNodeNo = (Integer) WorkFlowRuleEngine
						.executeExpression(null, nodeParam, WorkFlowRuleEngine.ExpressionExecuteType.GET_EXIT_COUNTER_SIGN_NODE_NO,
						processDefNodeForm);
			}
			return exitCounterSignNodeNo;
		} else {
			// With a form id, only that form's counter-sign exit node number is used.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());		
			exitCounterSignNodeNo = (Integer) WorkFlowRuleEngine.executeExpression(
					null, nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_EXIT_COUNTER_SIGN_NODE_NO,
					processDefNodeForm);
		}
		return exitCounterSignNodeNo;
	}

	/**
	 * 获取执行类型在退回、转办、合议过程中在新增的实例结点中是否并行发起
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static String getExecuteType(NodeParam nodeParam,
			ProcessDefNode processDefNode, String formPropertyOperate) {
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		// Empty string default when no forms match.
		String executeType = "";
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(
							processDefNode.getObjId(),WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// The last matching form's execute type wins, even when it is null.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				executeType = (String) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_EXECUTE_TYPE,
						processDefNodeForm);
			}
			return executeType;
		} else {
			// With a form id, only that form's execute type is evaluated.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			executeType = (String) WorkFlowRuleEngine.executeExpression(
					null,nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_EXECUTE_TYPE,
					processDefNodeForm);
		}
		return executeType;
	}

	/**
	 * 获取是否要结果汇总完成后，自动重新提交以便处理会签结果
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static Boolean getAutoRestartCounterSign(NodeParam nodeParam,
			ProcessDefNode processDefNode, String formPropertyOperate) {
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		// Null default: callers must handle an unset flag when no forms match.
		Boolean autoRestartCounterSign = null;
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(
					processDefNode.getObjId(),WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// Each form's flag overwrites the previous one; the last form decides.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				autoRestartCounterSign = (Boolean) WorkFlowRuleEngine
						.executeExpression(null, nodeParam, WorkFlowRuleEngine.ExpressionExecuteType.GET_IS_AUTO_RESULT_COUNTER_SIGN,
						processDefNodeForm);
			}
			return autoRestartCounterSign;
		} else {
			// Single-form case returns that form's GET_IS_AUTO_RESULT_COUNTER_SIGN value.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());		
			autoRestartCounterSign = (Boolean) WorkFlowRuleEngine
					.executeExpression(
							null, nodeParam, WorkFlowRuleEngine.ExpressionExecuteType.GET_IS_AUTO_RESULT_COUNTER_SIGN,
							processDefNodeForm);
		}
		return autoRestartCounterSign;
	}

	/**
	 * 获取是否会签节点回到审核节点，以便查看流程中步骤
	 * 
	 * @param nodeParam
	 * @param processDefNode
	 * @param formPropertyOperate
	 * @return
	 */
	public static Boolean getExitNodeToView(NodeParam nodeParam,
			ProcessDefNode processDefNode, String formPropertyOperate) {
		ProcessDefNodeFormDao processDefNodeFormDao = (ProcessDefNodeFormDao) FrameBeanFactory
				.getBean("processDefNodeFormDaoHibernate");
		// Null default when no forms match.
		Boolean isExitNodeToView = null;
		if (nodeParam.getNodeFormId() == null
				|| "".equals(nodeParam.getNodeFormId())) {
			List<ProcessDefNodeForm> processDefNodeFormList = processDefNodeFormDao.getAllByFormPropertyType(
							processDefNode.getObjId(),WorkFlowEnum.PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON,formPropertyOperate);
			// Last form evaluated decides the returned flag.
			for (ProcessDefNodeForm processDefNodeForm : processDefNodeFormList) {
				isExitNodeToView = (Boolean) WorkFlowRuleEngine.executeExpression(null,
						nodeParam,
						WorkFlowRuleEngine.ExpressionExecuteType.GET_IS_EXIT_NODE_TO_VIEW,
						processDefNodeForm);
			}
			return isExitNodeToView;
		} else {
			// With a form id, that form's GET_IS_EXIT_NODE_TO_VIEW result is returned.
			ProcessDefNodeForm processDefNodeForm = processDefNodeFormDao.get(nodeParam.getNodeFormId());
			isExitNodeToView = (Boolean) WorkFlowRuleEngine.executeExpression(
					null,nodeParam,
					WorkFlowRuleEngine.ExpressionExecuteType.GET_IS_EXIT_NODE_TO_VIEW,
					processDefNodeForm);
		}
		return isExitNodeToView;
	}
}
