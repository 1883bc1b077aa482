/*
 * Validates and fills in a NodeParam before the engine moves a process between nodes. checkParam
 * rejects a missing operation type, parameter map, business type or business id. initNodeParam
 * then parses the request and extended parameter strings into the map, evaluates expressions and
 * rebuilds the request string. It also adds the current node number and logged-in user, and asks
 * the rule engine for the next node, audit and view users, roles, proxies and node settings. Every
 * result is written into the passed NodeParam, which both methods work on.
 */
package com.obvario.workFlow.engine;

import com.obvario.core.utils.StringUtils;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.BeanUtil;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.domain.ProcessDefine;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.model.NodeParam;

import java.util.List;
import java.util.Map;

/**
 * 流程引擎工具类
 */
public class WorkFlowEngineParam {
	
	/**
	 * 校验参数
	 * @param param
	 * @param type
	 * @throws WorkFlowException
	 */
	public static void checkParam(NodeParam param, WorkFlowEngine.ProcessInstanceEnum type) throws WorkFlowException{
		// Type is checked first because initNodeParam calls type.name() and so needs a non-null
		// type.
		if(type == null){
			throw new WorkFlowException("工作流参数有错：工作流参数（ProcessInstanceEnum type）不能为空，请检查！");
		}
		if(param.getParam()==null){
			throw new WorkFlowException("工作流参数有错：工作流参数（param）不能为空，请检查！");
		}
		// The business type and the business id must each pass StringUtils.empty, so a missing
		// value in either fails with the same message.
		if(StringUtils.empty(param.getBizType())||StringUtils.empty(param.getBizId())){
			throw new WorkFlowException("工作流参数有错：业务类型（BizType）和文档ID（bizId,也就是业务ID）不能为空，请检查！");
		}
	}
	
	/**
	 * 初始化一些流程变量
	 * @param param
	 * @param def
	 * @param type
	 * @param currentNo
	 * @throws WorkFlowException 
	 */
	public static void initNodeParam(NodeParam param,ProcessDefine def,WorkFlowEngine.ProcessInstanceEnum type,int currentNo) throws WorkFlowException{
		// The operation name chosen here is passed to every rule-engine call below, so rules can
		// differ per operation; a type with no match keeps the initial value.
		String formPropertyOperate="";
		
		if(type.name().equals(WorkFlowEngine.ProcessInstanceEnum.NEXT_NODE.name()))
			formPropertyOperate = "nextNode";
		if(type.name().equals(WorkFlowEngine.ProcessInstanceEnum.PRE_NODE.name()))
			formPropertyOperate = "preNode"; 
		if(type.name().equals(WorkFlowEngine.ProcessInstanceEnum.START_NODE.name()))
			formPropertyOperate = "startNode"; 
		if(type.name().equals(WorkFlowEngine.ProcessInstanceEnum.END_NODE.name()))
			formPropertyOperate = "endNode"; 	
		if(type.name().equals(WorkFlowEngine.ProcessInstanceEnum.VIEW_NODE.name()))
			formPropertyOperate = "viewNode"; 
		if(type.name().equals(WorkFlowEngine.ProcessInstanceEnum.PROXY_NODE.name()))
			formPropertyOperate = "appointAgent"; 

		// The request string is parsed into both the working map and resParam, so resParam holds
		// the values from before the extended parameters are parsed in and the expressions are
		// evaluated.
		BeanUtil.requestStrToMap(param.getRequestStr(), param.getParam());
		//存一份原始的param
		BeanUtil.requestStrToMap(param.getRequestStr(), param.getResParam());
		//把扩展参数也解析到param里
		BeanUtil.requestStrToMap(param.getExtendParam(), param.getParam());
		// 计算公式的结果值
		WorkFlowRuleEngineInstance.executeExpressionResetNodeParam(param);
		//再重新组装成参数
		StringBuffer buffer=new StringBuffer();
		// Each entry becomes "&key=value", so a map {a=1, b=2} gives "&a=1&b=2" in the map's
		// iteration order, with values appended unencoded.
		for(Map.Entry<String, String> entry : param.getParam().entrySet()){
			buffer.append("&").append(entry.getKey()).append("=").append(entry.getValue());
		}
		param.setRequestStr(buffer.toString());
		
		//当前节点编号
		param.getParam().put("thisNodeNo", currentNo+"");
		//当前登陆人ID
		param.getParam().put("THIS_LOGIN_USER_ID", AuthenticationHelper.getCurrentUser(true).getObjId());
		//当前登陆人姓名
		param.getParam().put("THIS_LOGIN_USER_NAME", AuthenticationHelper.getCurrentUser(true).getUsName());
		
		
		// Rules always read the first non-view node at currentNo. The form operation id is set
		// before the transition rule runs; without such a node the checks below report it.
		if(!def.findDefNodesNotView(currentNo).isEmpty())
			WorkFlowRuleEngineInstance.initNodeFormOpId(param,def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
		//如果是去向节点为空的话,将根据工作流设置的节点转向规则，计算下一个要转向的节点ID
		int nextNodeNo = param.getNextNodeNo();
		//如果没有定义下个节点编号，则去转向规则里取下个节点编号
		if(nextNodeNo==0){
			if(def.getDefNodeSet().isEmpty()){				
				throw new WorkFlowException("create process is error! the param[bizType="+param.getBizType()+"] not process nodes");
			}
			List<ProcessDefNode> list = def.findDefNodesNotView(currentNo);
			if(list.isEmpty())
				throw new WorkFlowException("create process is error! the param[bizType="+param.getBizType()+"] not audit process node [nodeNo="+currentNo+"] ");
			
			//用节点转向规则引擎，计算下一节点ID
			nextNodeNo = WorkFlowRuleEngineInstance.getNodeNo(param,list.get(0),formPropertyOperate);
			param.setNextNodeNo(nextNodeNo);
		}
		
		//如果下一个节点编号是0
		if(param.getNextNodeNo()==0){
			//如果是下一个节点
			if(type.name().equals(WorkFlowEngine.ProcessInstanceEnum.NEXT_NODE.name()))
				param.setNextNodeNo(currentNo+1);	
			//如果是上一个节点
			if(type.name().equals(WorkFlowEngine.ProcessInstanceEnum.PRE_NODE.name()))
				param.setNextNodeNo(currentNo-1);
			//如果是结束节点
			if(type.name().equals(WorkFlowEngine.ProcessInstanceEnum.END_NODE.name()))
				param.setNextNodeNo(currentNo);
		}
		
		// Audit and view users are appended to whatever the lists already hold, while each role is
		// set only when the rule returns one and keeps any preset value otherwise.
		if(!def.findDefNodesNotView(currentNo).isEmpty()){
			//用审批人计算规则引擎，计算当前节点要处理的人
			param.getAuditUsers().addAll(WorkFlowRuleEngineInstance.executeExpressionGetNodeAuditUsers(param,def.findDefNodesNotView(currentNo).get(0),formPropertyOperate));
			//用审批人计算规则引擎，计算当前节点要查看的人
			param.getViewUsers().addAll(WorkFlowRuleEngineInstance.executeExpressionGetNodeViewUsers(param,def.findDefNodesNotView(currentNo).get(0),formPropertyOperate));
			//用审批人计算规则引擎，计算当前节点的处理角色
			Role auditRole = WorkFlowRuleEngineInstance.executeExpressionGetNodeAuditRole(param,def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
			//用审批人计算规则引擎，计算当前节点的查看角色
			Role viewRole = WorkFlowRuleEngineInstance.executeExpressionGetNodeViewRole(param,def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
			//用代理角色计算规则引擎,计算当前节点的代理角色
			Role proxyRole = WorkFlowRuleEngineInstance.executeExpressionGetNodeProxyRole(param,def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
			//用代理人计算规则引擎,计算当前节点的代理人列表
			List<User> proxyUsers = WorkFlowRuleEngineInstance.executeExpressionGetNodeProxyUsers(param,def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
			//当前节点的处理角色
			if(auditRole != null){
				param.setAuditRole(auditRole);
			}
			//当前节点的查看角色
			if(viewRole != null){
				param.setViewRole(viewRole);
			}
			//当前节点的代理角色
			if(proxyRole != null){
				param.setProxyRole(proxyRole);
			}
			//当前节点的代理人
			if(proxyUsers!=null&&!proxyUsers.isEmpty()){
				param.setProxyUser(proxyUsers.get(0));
			}
		}
		
		//用节点处理方式规则引擎，计算当前节点的处理方式
		String disposeResult = WorkFlowRuleEngineInstance.getNodeDisposeResult(param, def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
		// A null or empty rule result keeps the disposal method already on param; the same holds
		// for the audit method and execute type below.
		if(disposeResult != null && !"".equals(disposeResult)){
			param.setDisposeResult(disposeResult);
		}
		//用节点审批方式规则引擎，计算当前节点的审批方式
		String auditResult = WorkFlowRuleEngineInstance.getNodeAuditResult(param, def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
		if(auditResult != null && !"".equals(auditResult)){
			param.setAuditResult(auditResult);
		}
		
		//计算当前节点是否可以退回
		Boolean isTakeBack = WorkFlowRuleEngineInstance.getNodeIsTakeBack(param, def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
		// A null result leaves the take-back flag unchanged.
		if(isTakeBack!=null)
			param.setTakeBack(isTakeBack);
		
		//计算当前节点结束后，要退回到什么节点
		int  exitViewNodeNo= WorkFlowRuleEngineInstance.getExitViewNodeNo(param, def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
		// 0 is read as no rule setting, so a preset exit node number survives.
		if(exitViewNodeNo!=0){
			param.setExitViewNodeNo(exitViewNodeNo);
		}
		
		//如果设置加签回退节点，那么直接设置退回到哪一个节点
		int  exitCounterSignNodeNo= WorkFlowRuleEngineInstance.getExitCounterSignNodeNo(param, def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
		if(exitCounterSignNodeNo!=0){
			param.setExitCounterSignNodeNo(exitCounterSignNodeNo);
		}
		
		//计算节点通过的票决基数
		Float passPollRadix = WorkFlowRuleEngineInstance.getPassPollRadix(param, def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
		// A radix of exactly 0 counts as unset and keeps the current value.
		if( 0.0f!=passPollRadix){
			param.setPassPollRadix(passPollRadix);
		}
		
		//计算运行方式
		String executeType = WorkFlowRuleEngineInstance.getExecuteType(param, def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
		if(executeType != null && !"".equals(executeType)){
			param.setExecuteType(executeType);
		}

		//计算是否自动重启加签
		Boolean autoRestartCounterSign= WorkFlowRuleEngineInstance.getAutoRestartCounterSign(param, def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
		// As with take-back, a null from the rule keeps the current auto-restart and exit-to-view
		// flags.
		if(autoRestartCounterSign!=null)
			param.setAutoRestartCounterSign(autoRestartCounterSign);
		
		//结束节点是否退回各查阅人
		Boolean exitNodeToView = WorkFlowRuleEngineInstance.getExitNodeToView(param, def.findDefNodesNotView(currentNo).get(0),formPropertyOperate);
		if(exitNodeToView!=null)
			param.setExitNodeToView(exitNodeToView);
		
	}
	
}
