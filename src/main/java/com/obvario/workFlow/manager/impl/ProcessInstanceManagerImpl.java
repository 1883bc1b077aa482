/*
 * Moves process instances between nodes and lets the current user take back a step already sent.
 * changeWorkFlowInstance maps a NodeParam's nodeType string onto a WorkFlowEngine transition.
 * takeBackProcess checks permission, cancels the node that followed the operator's node and
 * removes its waiting tasks. It then rebuilds the param from that node's stored request string and
 * re-enters changeWorkFlowInstance as a nextNode move.
 */
package com.obvario.workFlow.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.dao.ProcessDefNodeFormDao;
import com.obvario.workFlow.dao.ProcessInstanceDao;
import com.obvario.workFlow.dao.ProcessInstanceNodeDao;
import com.obvario.workFlow.dao.WorkFlowWaitpTaskDao;
import com.obvario.workFlow.domain.NodeStatusEnum;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.engine.WorkFlowEngine;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.manager.ProcessInstanceManager;
import com.obvario.workFlow.model.NodeParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ProcessInstanceManagerImpl extends BaseManagerImpl<ProcessInstance>
		implements ProcessInstanceManager {

	@Autowired(required = true)
	@Qualifier("processInstanceDaoHibernate")
	private ProcessInstanceDao processInstanceDaoHibernate;

	@Autowired(required = true)
	@Qualifier("processDefNodeFormDaoHibernate")
	private ProcessDefNodeFormDao processDefNodeFormDao;

	@Autowired(required = true)
	@Qualifier("processInstanceNodeDaoHibernate")
	private ProcessInstanceNodeDao processInstanceNodeDao;

	@Autowired(required = true)
	@Qualifier("workFlowWaitpTaskDaoHibernate")
	private WorkFlowWaitpTaskDao workFlowWaitpTaskDao;

	/**
	 * A null or empty list does nothing. Otherwise each element goes through the single-param
	 * overload in list order, so an exception on one element stops the remaining ones.
	 */
	public void changeWorkFlowInstance(List<NodeParam> nodeParamList) {
		if ((nodeParamList == null) || (nodeParamList.isEmpty()))
			return;
		Iterator<NodeParam> i = nodeParamList.iterator();
		while (i.hasNext()) {
			NodeParam nodeParam = i.next();
			changeWorkFlowInstance(nodeParam);
		}
	}

	/**
	 * At most one branch fires, since nodeType is compared by equals against six distinct strings.
	 * An unrecognised value such as "NextNode" matches none and returns silently.
	 */
	public void changeWorkFlowInstance(NodeParam param) {
		if (param.getNodeType() == null) {
			throw new WorkFlowException(
					"work flow param is error! nodeType is required");
		}
		if ("nextNode".equals(param.getNodeType())) {
			WorkFlowEngine.changeProcess(param,
					WorkFlowEngine.ProcessInstanceEnum.NEXT_NODE);
		}
		if ("preNode".equals(param.getNodeType())) {
			WorkFlowEngine.changeProcess(param,
					WorkFlowEngine.ProcessInstanceEnum.PRE_NODE);
		}
		if ("viewNode".equals(param.getNodeType())) {
			WorkFlowEngine.changeProcess(param,
					WorkFlowEngine.ProcessInstanceEnum.VIEW_NODE);
		}
		if ("endNode".equals(param.getNodeType())) {
			WorkFlowEngine.changeProcess(param,
					WorkFlowEngine.ProcessInstanceEnum.END_NODE);
		}
		if ("startNode".equals(param.getNodeType())) {
			WorkFlowEngine.changeProcess(param,
					WorkFlowEngine.ProcessInstanceEnum.START_NODE);
		}
		if ("appointAgent".equals(param.getNodeType())) {
			WorkFlowEngine.changeProcess(param,
					WorkFlowEngine.ProcessInstanceEnum.PROXY_NODE);
		}
	}

	public ProcessInstance selectProcess(String bizId, String bizType,
			Integer version) throws Exception {
		return processInstanceDaoHibernate.selectProcess(bizId, bizType,
				version);
	}

	/**
	 * The permission check below must pass before anything is changed.
	 */
	public void takeBackProcess(NodeParam param) {
		User operator = AuthenticationHelper
				.getCurrentUser(true);
		if (!this.processInstanceDaoHibernate.isTakeBackProcessInstanceNode(
				param.getBizType(), param.getBizId(), operator.getObjId())) {
			throw new WorkFlowException("流程已被查阅或处理，不能收回");
		}
		// An empty list is refused with the same exception, and only its first element is used
		// afterwards.
		List<ProcessInstanceNode> nodeList = this.processInstanceDaoHibernate
				.getPreProcessInstanceNode(param.getBizType(),
						param.getBizId(), operator.getObjId());
		if (nodeList.isEmpty()) {
			throw new WorkFlowException("流程已被查阅或处理，不能收回");
		}
		List<ProcessDefNodeForm> processDefNodeFormList = this.processDefNodeFormDao
				.getAllByFormPropertyType(nodeList.get(0)
						.getDefNode().getObjId(), "", "nextNode");
		// nodeFormId is set only when exactly one form matches. With zero or several matches the
		// method prints a line to standard output and continues, leaving nodeFormId as the caller
		// gave it.
		if (processDefNodeFormList.isEmpty()) {
			System.out
					.println("[BIZ_TYPE="
							+ param.getBizType()
							+ "][nodeSort="
							+ nodeList.get(0)
									.getDefNode().getNodeSort()
							+ "]当前流程节点的审核表单[表单属性为=收回]没有此类型");
		} else if (processDefNodeFormList.size() > 1) {
			System.out
					.println("[BIZ_TYPE="
							+ param.getBizType()
							+ "][nodeSort="
							+ nodeList.get(0)
									.getDefNode().getNodeSort()
							+ "]当前流程节点的审核表单[表单属性为=收回]不能为多个");
		} else {
			param.setNodeFormId(processDefNodeFormList
					.get(0).getObjId());
		}
		// The param becomes a take-back nextNode move whose target number is the operator's own
		// node.
		param.setTakeBack(true);
		param.setNodeType("nextNode");
		param.setNextNodeNo(nodeList.get(0).getNodeNo());
		ProcessInstanceNode nextNode = this.processInstanceNodeDao
				.getCurrentProcessInstanceNodeByPreProcessInstanceNodeId(nodeList
						.get(0).getObjId());
		param.setRequestStr(nextNode.getRequestStr());
		// 收回的节点作废，其待办不再显示
		nextNode.setStatus(NodeStatusEnum.CANCEL);
		nextNode.setEndDate(new java.util.Date());
		this.workFlowWaitpTaskDao.removeWorkFlowWaitpTaskByNodeId(nextNode.getObjId());
		// The caller's param map is replaced and refilled only from the request string.
		param.setParam(new HashMap());
		// rebuild the request parameters from the "key=value&key=value" string
		String[] pairs = param.getRequestStr().split("&");
		for (int i = 0; i < pairs.length; i++) {
			String pair = pairs[i];
			if ((pair == null) || ("".equals(pair))) {
				continue;
			}
			// Pairs with more than one '=' are skipped. A pair without '=' passes, because indexOf
			// and lastIndexOf are both -1. So "a=1" gives a→1, "a=" gives a→"" because split drops
			// trailing empties, "flag" gives flag→"", and "a=b=c" is ignored.
			if (pair.indexOf("=") == pair.lastIndexOf("=")) {
				String[] keyValue = pair.split("=");
				if (keyValue.length == 1) {
					param.getParam().put(keyValue[0], "");
				} else {
					param.getParam().put(keyValue[0], keyValue[1]);
				}
			}
		}
		// This call reaches WorkFlowEngine with NEXT_NODE through the nodeType set above.
		changeWorkFlowInstance(param);
	}

	public boolean isTakeBackProcessInstanceNode(String bizType, String bizId,
			String operatorId) {
		return this.processInstanceDaoHibernate.isTakeBackProcessInstanceNode(
				bizType, bizId, operatorId);
	}
}
