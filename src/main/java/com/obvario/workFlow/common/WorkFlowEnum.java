/*
 * Holds string constants for workflow data-dictionary entry names and their code values, and turns
 * a code into its display text through the EnumService bean.
 */
package com.obvario.workFlow.common;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.core.service.EnumService;

public class WorkFlowEnum {
	/**
	 * This is the entry name for process definition node types. The four codes below, 01 to 04,
	 * are its values for level one, level two, level three and department.
	 */
	public static final String PROCESS_DEF_NODE_TYPE = "processDefNode.nodeType";
	public static final String PROCESS_DEF_NODE_TYPE_LEVEL_ONE = "01"; 
	public static final String PROCESS_DEF_NODE_TYPE_LEVEL_TWO = "02";
	public static final String PROCESS_DEF_NODE_TYPE_LEVEL_THREE = "03";
	public static final String PROCESS_DEF_NODE_TYPE_DEPT = "04";
	
	public static final String ONE_LEVEL_COMPANY = "oneLevelCompanyId";
	public static final String TWO_LEVEL_COMPANY = "twoLevelCompanyId";
	public static final String THREE_LEVEL_COMPANY = "threeLevelCompanyId";
	public static final String BUYER_CENTER_COMPANY = "buyerCenterCompanyId";
	/**
	 * 替换登录登陆用户 ID
	 */
	public static final String THIS_LOGIN_USER_ID = "THIS_LOGIN_USER_ID";
	/**
	 * 替换登录登陆用户名称
	 */
	public static final String THIS_LOGIN_USER_NAME = "THIS_LOGIN_USER_NAME";
	
	
	// 定义流程功能节点form表达的属性类型 按钮控件
	public static final String PROCESS_DEF_NODE_FROM_PRO_TYPE = "processDefNodeForm.formPropertyType";
	/**
	 * Button is the only form property type code defined here.
	 */
	public static final String PROCESS_DEF_NODE_FROM_PRO_TYPE_BUTTON = "01";
	
	// 定义流程功能节点form表达的属性操作 按钮操作
	public static final String PROCESS_DEF_NODE_FROM_FROM_PRO_OPERATE = "processDefNodeForm.formPropertyOperate";
	/**
	 * Unlike the numeric codes elsewhere in this class, operation codes are words such as nextNode
	 * and preNode.
	 */
	public static final String PROCESS_DEF_NODE_FROM_FROM_PRO_OPERATE_NEXT_NODE = "nextNode";//向下
	public static final String PROCESS_DEF_NODE_FROM_FROM_PRO_OPERATE_PRE_NODE = "preNode"; //向上
	public static final String PROCESS_DEF_NODE_FROM_FROM_PRO_OPERATE_VIEW_NODE = "viewNode";//查看
	public static final String PROCESS_DEF_NODE_FROM_FROM_PRO_OPERATE_START_NODE = "startNode"; //启动
	public static final String PROCESS_DEF_NODE_FROM_FROM_PRO_OPERATE_END_NODE = "endNode";//废弃
	public static final String PROCESS_DEF_NODE_FROM_FROM_PRO_OPERATE_APPOINT_AGENT = "appointAgent";//指定代理
	
	
	// 定义流程功能节点form表达的属性规则
	public static final String PROCESS_DEF_NODE_FROM_FROM_PRO_RULE = "processDefNodeForm.formPropertyRule";
	
	/**
	 * WorkFlowAPI.getWaitpTasks iterates the codes listed under this entry and runs one to-do
	 * query per code. The two task-type strings below are the exact values setWorkFlowSQL compares
	 * taskType against.
	 */
	public static final String WORK_FLOW_WAITP_TASK_TYPE="WORK_FLOW_WAITP_TASK_TYPE";
	/**
	 * 待办
	 */
	public static final String WORK_TASK_TYPE_WAITP_TASK="waitpTask";
	/**
	 * 已办
	 */
	public static final String WORK_TASK_TYPE_COMPLETED_TASK="completedTask";
	
	/**
	 * 待办信息
	 */
	public final static String WAITP_TASK_ADAPTER_ENUM = "WAITP_TASK_ADAPTER_ENUM";
	
	// 审核类型
	public static final String AUDIT_TYPE_ENUM="AUDIT_TYPE_ENUM";
	//传统审批
	public static final String AUDIT_TYPE_CONVENTIONAL="1";
	//会签审批
	public static final String AUDIT_TYPE_COUNTERSIGN="2";
	//查阅审批
	public static final String AUDIT_TYPE_VIEW="0";
	// 审核结果
	public static final String AUDIT_RESULT_ENUM="AUDIT_RESULT_ENUM";
	//通过
	public static final String AUDIT_RESULT_PASS="1";
	//驳回
	public static final String AUDIT_RESULT_REJECT="2";
	//中立（没有审批或放弃审批）
	public static final String  AUDIT_RESULT_NEUTRAL="0";
	
	// 待办状态
	public static final String WAITP_TASK_STATUS_ENUM="WAITP_TASK_STATUS_ENUM";
	//待审批
	public static final String WAITP_TASK_STATUS_WAITP_AUDIT="1";
	//待查阅
	public static final String WAITP_TASK_STATUS_WAITP_VIEW="2";
	//退回
	public static final String WAITP_TASK_STATUS_REJECT="0";
	
	
	/**
	 * 取得汉字
	 * 
	 * @param entryName
	 *            数据字典名称
	 * @param enumValue
	 *            枚举value
	 * @return 枚举汉字
	 */
	public static String getCN(String entryName, String enumValue) {
		// The bean is fetched on every call and not cached. getDescByValue maps a code under
		// entryName to its text, so getCN(AUDIT_RESULT_ENUM, AUDIT_RESULT_PASS) looks up the text
		// for code 1.
		EnumService enumService = (EnumService) FrameBeanFactory
				.getBean("enumServiceImpl");
		return enumService.getDescByValue(entryName, enumValue);
	}
	
	
}
