package com.obvario.workFlow.service;

import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.model.NodeParam;

import java.util.List;

import org.hibernate.Session;

/**
 * <p>
 * Description:工作流实例服务接口
 * </p>
 */
public interface ProcessInstanceNodeRuleService {

	/**
	 * 获取下一节点号
	 * 
	 * @param originalNode
	 *            已经审批的节点对象
	 * @param nextNode
	 *            流程定义的节点对象 可能为空，由规则决定
	 * @param session
	 *            session对象
	 * @param currentUser
	 *            当前用户
	 * @return 下一节点号
	 */
	public int getNextNodeSort(NodeParam originalNode, ProcessDefNode nextNode,
			Session session, User currentUser);

	/**
	 * 获取下一节点的处理人
	 * 
	 * @param originalNode
	 *            已经审批的节点对象
	 * @param nextNode
	 *            流程定义的节点对象
	 * @param session
	 *            session对象
	 * @param currentUser
	 *            当前用户
	 * @return 处理人（可能不是流程规定的人：多人开会要多人一起审批，只有一人审批通过，则以这一人为主）
	 */
	public List<User> getNextNodeOperationPerson(NodeParam originalNode,
			ProcessDefNode nextNode, Session session, User currentUser);

	/**
	 * 取得前一节点号
	 * 
	 * @param originalNode
	 *            已经审批的节点对象
	 * @param nextNode
	 *            流程定义的节点
	 * @param session
	 *            session
	 * @param currentUser
	 *            当前用户
	 * @return 上一节点的编号
	 */
	public int getPreNodeSort(NodeParam originalNode, ProcessDefNode nextNode,
			Session session, User currentUser);

	/**
	 * 获取前一操作个体
	 * 
	 * @param nodeParam
	 *            已经审批的节点对象
	 * @param definationNode
	 *            流程定义的节点
	 * @param session
	 *            session对象
	 * @param currentUser
	 *            当前用户
	 * @return 人员列表
	 */
	public List<User> getPreOperationPerson(NodeParam nodeParam,
			ProcessDefNode definationNode, Session session, User currentUser);
}
