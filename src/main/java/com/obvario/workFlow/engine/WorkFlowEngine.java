/*
 * Drives one business record's approval process through its steps. changeProcess is the single
 * public entry point: it creates or loads the process instance, picks the nodes the current user
 * closes, and decides the next step (including counter-sign vote counting). It then creates and
 * links the new nodes, saves everything through the static DAOs, and hands history entries and
 * pending tasks to the dispatch actions. The private helpers copy definition nodes into instance
 * nodes, open them (enterNodes) or close them (quitNodes), and select nodes by step, audit type,
 * status and start time. Counter-sign batches are recognised by the identical start time that
 * enterNodes stamps on every node it opens together.
 */
package com.obvario.workFlow.engine;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.BeanUtil;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.dao.ProcessInstanceDao;
import com.obvario.workFlow.dao.WorkFlowCommonDao;
import com.obvario.workFlow.domain.History;
import com.obvario.workFlow.domain.NodeStatusEnum;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.domain.ProcessDefine;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.domain.ProcessInstanceNodeRelation;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.model.NodeParam;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 工作流引擎. WorkFlowEngine.changeProcess()方法供外部使用
 */
public class WorkFlowEngine {
	/**
	 * 工作流处理类型
	 * @see WorkFlowEngine#changeProcess(NodeParam, ProcessInstanceEnum)
	 */
	static public enum ProcessInstanceEnum{
		/**
		 * 完成当前节点流转到下个节点
		 */
		NEXT_NODE,
		/**
		 * 完成当前节点回退到上个节点
		 */
		PRE_NODE,
		/**
		 * 指派代理人。
		 */
		PROXY_NODE,
		/**
		 * 结束流程
		 */
		END_NODE,
		/**
		 * 开始流程节点<br>
		 * 重新启动流程，并在流程当前步骤创建节点。
		 */
		START_NODE,
		/**
		 * 处理"查阅"类型节点<br>
		 * (1)如果节点已处理,不做任何处理
		 * (2)如果节点未处理,节点状态为"已处理"
		 */
		VIEW_NODE
	}
	
	/**
	 * Only static members are used, so the private constructor keeps callers on changeProcess.
	 */
	private WorkFlowEngine(){}
	
	/**
	 * Both DAOs are looked up by bean name once, when the class is initialised, and are shared by
	 * every static method.
	 */
	private static ProcessInstanceDao processInstanceDao = (ProcessInstanceDao)FrameBeanFactory.getBean("processInstanceDaoHibernate");
	private static WorkFlowCommonDao workFlowCommonDao = (WorkFlowCommonDao)FrameBeanFactory.getBean("workFlowCommonDaoHibernate");
	
	/**
	 * 流程流转方法统一使用此方法
	 * @param nodeParam 节点参数
	 * @param type 处理类型
	 * @return 返回流程实例对象
	 * @throws WorkFlowException
	 */
	static public ProcessInstance changeProcess(NodeParam nodeParam,ProcessInstanceEnum type)throws WorkFlowException{
		System.out.println("start work flow......");
		//-------------------------------------------------------------------------
		// step1: 强制参数检查
		//-------------------------------------------------------------------------
		WorkFlowEngineParam.checkParam(nodeParam, type);
		//当前登录操作人员
		User user = AuthenticationHelper.getCurrentUser(true);
		//当前操作人员本次完成的节点
		List<ProcessInstanceNode> thisUserFinshNodes = new ArrayList<ProcessInstanceNode>(0);
		// History entries with no backing node, such as vote summaries and the termination note;
		// they are written after the per-node histories.
		List<History> createCustomHistorys = new ArrayList<History>(0);
		// Marks a record whose process did not exist yet, so the first-step starting nodes are
		// built after the instance has been saved.
		boolean isCreateProcess = false;
		
		//-------------------------------------------------------------------------
		// step2: 流程不存在时，创建流程(非开始流程时)
		//-------------------------------------------------------------------------
		boolean isCreateNode = true;
		// A process is keyed by bizId, bizType and version; only NEXT_NODE may create a missing
		// one, and END_NODE on a missing one quietly returns null before anything is written.
		if(!processInstanceDao.isProcessStarted(nodeParam.getBizId(),nodeParam.getBizType(),nodeParam.getVersion())){
			isCreateProcess = true;
			//流程未启动时，退出流程直接返回
			if(type.name().equals(ProcessInstanceEnum.END_NODE.name())){
				System.out.println("[bizType="+nodeParam.getBizType()+"][bizName="+nodeParam.getBizName()+"][bizId="+nodeParam.getBizId()+"]流程没有启动,不能退出流程.工作流退出服务....");
				return null;
			}
			if(!type.name().equals(ProcessInstanceEnum.NEXT_NODE.name())){
				throw new WorkFlowException("创建流程失败![bizType="+nodeParam.getBizType()+"][bizName="+nodeParam.getBizName()+"][bizId="+nodeParam.getBizId()+"]param type is required ProcessInstanceEnum.NEXT_NODE");
			}
			// The definition template is copied first and only then read back by bizType and bizId
			// to attach to the new instance.
			processInstanceDao.copyProcessDefineTemplate(nodeParam.getBizType(), nodeParam.getBizId(), nodeParam.getBizName());
			ProcessInstance process = new ProcessInstance();
			ProcessDefine def = processInstanceDao.selectDefProcessByBizType(nodeParam.getBizType(), nodeParam.getBizId());
			process.setBizType(nodeParam.getBizType());
			process.setBizId(nodeParam.getBizId());
			process.setBizName(nodeParam.getBizName());
			process.setProcessDef(def);
			process.setStartDate(new Date());
			process.setVersion(nodeParam.getVersion());
			process.setRelatingId(nodeParam.getRelatingId());
			// A new instance starts at step 1 with status 0; the starting nodes of step 1 are
			// added after the save further down.
			process.setCurrentNodeNo(1);
			process.setStatus(0);//流程状态为待处理
			processInstanceDao.save(process);
			System.out.println(process.getProcessDef().getProcessDefName()+"("+process.getBizName()+")创建流程。");
		}
		// Reloaded from the DAO in both cases, so a just-created instance and an existing one go
		// through the same path from here on.
		ProcessInstance process = processInstanceDao.selectProcess(nodeParam.getBizId(),nodeParam.getBizType(),nodeParam.getVersion());
		//如果是启动流程标示
		if(type.name().equals(ProcessInstanceEnum.START_NODE.name())){
			// Reopening clears the end date and puts status back to 0, so a finished or terminated
			// process can be run again from its current step.
			process.setEndDate(null);
			process.setStatus(0);
			System.out.println(process.getProcessDef().getProcessDefName()+"("+process.getBizName()+")流程启动。");
			//如果流程处于启动流程标示：
			//(1)如果RequestStr不存在时,需要复制当前步骤最近一次已完成的类似节点的请求数据
			//(2)将复制过来的请求数据设置到节点参数nodeParam
			if(type.name().equals(ProcessInstanceEnum.START_NODE.name()) && 
					(nodeParam.getRequestStr() == null || "".equals(nodeParam.getRequestStr()))){
				// Request data is borrowed from the most recently ended DONE node of the current
				// step, trying conventional, then counter-sign, then view nodes; the borrowed node
				// is also added to thisUserFinshNodes, so a history entry is written for it.
				ProcessInstanceNode finshNode = null;
				//找当前步骤已完成的常规节点中最后一个节点
				finshNode = getLastFinshNode(process, WorkFlowEnum.AUDIT_TYPE_CONVENTIONAL, NodeStatusEnum.DONE,process.getCurrentNodeNo());
				//如果不存在，找已完成的会签节点
				if(finshNode == null){
					finshNode = getLastFinshNode(process, WorkFlowEnum.AUDIT_TYPE_COUNTERSIGN, NodeStatusEnum.DONE,process.getCurrentNodeNo());
				}
				//如果仍不存在，找已完成的查阅节点
				if(finshNode == null){
					finshNode = getLastFinshNode(process, WorkFlowEnum.AUDIT_TYPE_VIEW, NodeStatusEnum.DONE,process.getCurrentNodeNo());
				}
				//如果找到的节点存在且其请求数据requestStr不为空时，复制到节点参数nodeParam
				if(finshNode != null && finshNode.getRequestStr() != null && !"".equals(finshNode.getRequestStr())){
					nodeParam.setRequestStr(finshNode.getRequestStr());
					thisUserFinshNodes.add(finshNode);
				}
			}
		}
		//-------------------------------------------------------------------------
		// step3: 复制下一步流程节点
		//-------------------------------------------------------------------------
		process.isOver();
		// An empty or null bizName in the parameters keeps the stored name.
		if(nodeParam.getBizName() != null && nodeParam.getBizName().length() >0){
			process.setBizName(nodeParam.getBizName());
		}
		//初始化流程节点参数
		WorkFlowEngineParam.initNodeParam(nodeParam, process.getProcessDef(), type,process.getCurrentNodeNo());
		
		// finshNodes are closed by quitNodes and become predecessors of the new nodes;
		// thisUserFinshNodes only receive audit history; proxyNodes are reassigned, not closed.
		List<ProcessInstanceNode> finshNodes = new ArrayList<ProcessInstanceNode>(0);
		List<ProcessInstanceNode> proxyNodes = new ArrayList<ProcessInstanceNode>(0);
		
		// createNodes collects every node opened in this call (next step, restarted counter-sign,
		// or view copies) for linking and task creation; cancelNodes and completedNodes are split
		// from finshNodes after quitNodes.
		List<ProcessInstanceNode> createNodes = new ArrayList<ProcessInstanceNode>(0);
		List<ProcessInstanceNode> cancelNodes = new ArrayList<ProcessInstanceNode>(0);
		List<ProcessInstanceNode> completedNodes = new ArrayList<ProcessInstanceNode>(0);
		// VIEW_NODE closes the user's own current view node plus, if nodeParam names a different
		// node id, that node found in the whole node set by objId alone; since VIEW_NODE matches
		// none of the creation checks below, no new node is opened.
		if(type.name().equals(ProcessInstanceEnum.VIEW_NODE.name())){
			ProcessInstanceNode userViewNode = process.findCurrentViewNodeOfUser(user);
			if(userViewNode != null){
				finshNodes.add(userViewNode);
				thisUserFinshNodes.add(userViewNode);
			}
			if(nodeParam.getNodeId() != null && !"".equals(nodeParam.getNodeId())){
				if(userViewNode == null || (userViewNode != null && !userViewNode.getObjId().equals(nodeParam.getNodeId()))){
					for(ProcessInstanceNode userOperatorViewNode : process.getNodeSet()){
						if(userOperatorViewNode.getObjId().equals(nodeParam.getNodeId())){
							finshNodes.add(userOperatorViewNode);
							thisUserFinshNodes.add(userOperatorViewNode);
							break;
						}
					}
				}
			}
		}else{
			//获取当前登录用户能处理的当前节点(没有已经处理的)，(有可能有多个，存在会签)
			ProcessInstanceNode userAuditNode = process.findCurrentAuditNodeOfUser(user);
			// With no current audit node for the user, nothing is closed here, and only END_NODE
			// can still select nodes below.
			if(userAuditNode != null){
				//如果存在当前登录用户能处理的当前节点,且把处理参数设置为代理类型。表示流程实例节点指定代理人节点
				if(type.name().equals(ProcessInstanceEnum.PROXY_NODE.name())){
					// A proxy needs a target user or role; when both are given the user wins and
					// the role is cleared.
					if(nodeParam.getProxyRole() == null && nodeParam.getProxyUser() == null){
						throw new WorkFlowException("流程实例节点指定代理人失败![bizType="+nodeParam.getBizType()+"][bizId=" + nodeParam.getBizId() + "][bizName=" + nodeParam.getBizName()+"][nodeNo=" + userAuditNode.getNodeNo() + "]没有指定代理人或代理角色");
					}
					
					userAuditNode.setDisposeResult(nodeParam.getDisposeResult());
					userAuditNode.setAuditStatus(nodeParam.getAuditResult());
					 
					//记录被代理的原角色和原处理人
					userAuditNode.setAppointRole(userAuditNode.getRole());
					// The original role and user are kept in the appoint fields before being
					// overwritten, so the node still shows who delegated it.
					userAuditNode.setAppointUser(userAuditNode.getProcessUser());
					userAuditNode.setAppointTime(new Date());
					if(nodeParam.getProxyUser() != null){
						userAuditNode.setRole(null);
						userAuditNode.setProcessUser(nodeParam.getProxyUser());
					}else{
						userAuditNode.setRole(nodeParam.getProxyRole());
						userAuditNode.setProcessUser(null);
					}
					userAuditNode.setWaitpTaskStatus(WorkFlowEnum.WAITP_TASK_STATUS_WAITP_AUDIT);
					// The proxied node is not put in finshNodes, so quitNodes leaves it open; it
					// only gets a history entry and a proxy task.
					thisUserFinshNodes.add(userAuditNode);
					proxyNodes.add(userAuditNode);
				}
				//如果不是代理类型,流程处理节点赋值。否则，不处理流程参数
				if(!type.name().equals(ProcessInstanceEnum.PROXY_NODE.name())){
					// Finishing a conventional node also closes every other pending conventional
					// node of the step; quitNodes marks those DONE only if they belong to the
					// current user directly or through a role, and CANCEL otherwise.
					if(userAuditNode.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_CONVENTIONAL)){
						finshNodes.add(userAuditNode);
						thisUserFinshNodes.add(userAuditNode);
						//获取当前需要处理的常规节点集合，并赋值到处理节点
						List<ProcessInstanceNode> exitNodes = findCurrentRequiredExitConventionalNodes(process, user);
						if(!exitNodes.isEmpty()){
							finshNodes.addAll(exitNodes);
						}
					}

					//会签节点赋值
					if(userAuditNode.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_COUNTERSIGN)){
						// For counter-sign, nothing is created unless the vote below is decided;
						// while votes are still outstanding the process stays at this step.
						isCreateNode = false;
						finshNodes.add(userAuditNode);
						thisUserFinshNodes.add(userAuditNode);
						//获取当前步骤最近一次启动的会签节点集合(不含当前登录用户的节点)
						List<ProcessInstanceNode> currentCounterSignNodes = findCounterSignNodes(process, user, (process.getCurrentNodeNo()));
						//获取当前会签节点集合中尚未审批的待处理节点
						List<ProcessInstanceNode> waitpAuditCounterSignNodes = findCounterSignNodes(currentCounterSignNodes, null);
						//获取当前会签同意的节点集合 
						List<ProcessInstanceNode> auditPassCounterSignNodes = findCounterSignNodes(currentCounterSignNodes, WorkFlowEnum.AUDIT_RESULT_PASS);
						//获取当前会签驳回的节点集合
						List<ProcessInstanceNode> auditRejectCounterSignNodes = findCounterSignNodes(currentCounterSignNodes, WorkFlowEnum.AUDIT_RESULT_REJECT);
						//获取当前会签中立的节点集合
						List<ProcessInstanceNode> auditNeutralCounterSignNodes = findCounterSignNodes(currentCounterSignNodes, WorkFlowEnum.AUDIT_RESULT_NEUTRAL);
						//当前登录用户的会签节点不在以上集合中，按本次审批结果添加到对应集合
						if(userAuditNode != null && userAuditNode.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_COUNTERSIGN)){
							// Adding the user's node makes the total at least 1, so the divisions
							// below never divide by zero.
							currentCounterSignNodes.add(userAuditNode);
						}
						// The user's vote lands in the list matching nodeParam's audit result; a
						// result matching none of the three only raises the total.
						if(nodeParam.getAuditResult().equals(WorkFlowEnum.AUDIT_RESULT_PASS)){
							auditPassCounterSignNodes.add(userAuditNode);
						}
						if(nodeParam.getAuditResult().equals(WorkFlowEnum.AUDIT_RESULT_REJECT)){
							auditRejectCounterSignNodes.add(userAuditNode);
						}
						if(nodeParam.getAuditResult().equals(WorkFlowEnum.AUDIT_RESULT_NEUTRAL)){
							auditNeutralCounterSignNodes.add(userAuditNode);
						}
						//计算是否达到会签流程实例节点会签结束的条件
						BigDecimal passRadix = new BigDecimal(auditPassCounterSignNodes.size()).divide(new BigDecimal(currentCounterSignNodes.size()), 10, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
						BigDecimal rejectRadix = new BigDecimal(auditRejectCounterSignNodes.size()).divide(new BigDecimal(currentCounterSignNodes.size()), 10, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
						
						//如果处理方式为人工处理且已无待处理的会签节点,流转逻辑如下：
						//1.如果同意率达到指定数,完成"完成当前节点流转到下个节点"
						//2.如果同意率未达到指定数
						//（1）当autoRestartCounterSign标示自动重启会签逻辑时,在当前步骤重新创建会签节点
						//（2）当autoRestartCounterSign标注不自动重启会签逻辑时,流程将退回到上个节点
						if("manual".equals(nodeParam.getExecuteType()) && waitpAuditCounterSignNodes.isEmpty()){
							if(passRadix.floatValue() >= nodeParam.getPassPollRadix()){
								// Passing reinitialises nodeParam for NEXT_NODE after clearing
								// users and roles, so the next step's assignees come from the
								// definition and not from the caller.
								isCreateNode = true;
								nodeParam.setNextNodeNo(0);
								nodeParam.getAuditUsers().clear();
								nodeParam.getViewUsers().clear();
								nodeParam.setAuditRole(null);
								nodeParam.setViewRole(null);
								WorkFlowEngineParam.initNodeParam(nodeParam, process.getProcessDef(), ProcessInstanceEnum.NEXT_NODE,process.getCurrentNodeNo());
								String message = "会签审批结果：通过"+auditPassCounterSignNodes.size()+"票"+",驳回"+auditRejectCounterSignNodes.size()+"票"+",中立"+auditNeutralCounterSignNodes.size()+"票"+",无剩余投票.审批结果为通过.";
								createCustomHistorys.add(createCustomHistory(nodeParam, userAuditNode.getNodeName(), message));
							}
							if(passRadix.floatValue() < nodeParam.getPassPollRadix()){
								if(nodeParam.isAutoRestartCounterSign()){
									// A fresh parameter object reopens the same step for every
									// previous voter that had a user; createNode stamps the new
									// batch with one start time, making it the latest batch at the
									// next vote.
									NodeParam restartNodeParam = new NodeParam();
									restartNodeParam.setNextNodeNo(process.getCurrentNodeNo());
									restartNodeParam.setBizId(nodeParam.getBizId());
									restartNodeParam.setBizType(nodeParam.getBizType());
									restartNodeParam.setBizName(nodeParam.getBizName());
									restartNodeParam.setRequestStr(nodeParam.getRequestStr());
									restartNodeParam.getParam().putAll(nodeParam.getParam());
									for(ProcessInstanceNode node : currentCounterSignNodes){
										if(node.getProcessUser() != null){
											restartNodeParam.getAuditUsers().add(node.getProcessUser());
										}
									}
									createNodes.addAll(createNode(restartNodeParam, process, WorkFlowEnum.WAITP_TASK_STATUS_WAITP_AUDIT));
									
									String message = "会签审批结果：通过"+auditPassCounterSignNodes.size()+"票"+",驳回"+auditRejectCounterSignNodes.size()+"票"+",中立"+auditNeutralCounterSignNodes.size()+"票"+",无剩余投票.审批结果为不通过,工作流自动重新启动会签审批.";
									createCustomHistorys.add(createCustomHistory(nodeParam, userAuditNode==null?"":userAuditNode.getNodeName(), message));
								}else{
									// Falling back reinitialises for PRE_NODE, but the later
									// createNode call still picks the pending-task status from the
									// caller's type, not from PRE_NODE.
									isCreateNode = true;
									nodeParam.setNextNodeNo(0);
									nodeParam.getAuditUsers().clear();
									nodeParam.getViewUsers().clear();
									nodeParam.setAuditRole(null);
									nodeParam.setViewRole(null);
									WorkFlowEngineParam.initNodeParam(nodeParam, process.getProcessDef(), ProcessInstanceEnum.PRE_NODE,process.getCurrentNodeNo());

									String message = "会签审批结果：通过"+auditPassCounterSignNodes.size()+"票"+",驳回"+auditRejectCounterSignNodes.size()+"票"+",中立"+auditNeutralCounterSignNodes.size()+"票"+",无剩余投票.审批结果为不通过.";
									createCustomHistorys.add(createCustomHistory(nodeParam, userAuditNode.getNodeName(), message));
								}
							}
						}

						// Auto mode can decide before everyone has voted; remaining pending votes
						// are closed early.
						if("auto".equals(nodeParam.getExecuteType())){
							//自动处理：会签达到条件后，如果还存在未处理的待处理会签节点，则自动结束这些节点
							//如果通过率达到要求，流程流转到下个节点
							//如果驳回率超过不通过线，或已无待处理节点且通过率未达到要求，
							//则重新启动会签或退回到上个节点
							
							if(passRadix.floatValue() >= nodeParam.getPassPollRadix()){
								isCreateNode = true;
								if(!waitpAuditCounterSignNodes.isEmpty()){
									// Counter-sign nodes carry a user and no role, so quitNodes
									// marks these other voters' nodes CANCEL.
									finshNodes.addAll(waitpAuditCounterSignNodes);
									if(nodeParam.isExitNodeToView()){
										//将自动结束的待处理会签节点，为其处理人各创建一个查阅节点
										Date date = new Date();
										for(ProcessInstanceNode waitpAuditCounterSignNode : waitpAuditCounterSignNodes){
											// Each cut-off voter receives a view copy of their
											// node, opened immediately with the WAITP_VIEW status;
											// it is added to the node set for saving and to
											// createNodes for linking and task creation.
											ProcessInstanceNode node = copyNode(waitpAuditCounterSignNode.getDefNode(), process, nodeParam);
											node.setNodeName("查阅" + node.getNodeName());
											node.setAuditType(WorkFlowEnum.AUDIT_TYPE_VIEW);
											node.setProcessUser(waitpAuditCounterSignNode.getProcessUser());
											node.setRole(null);
											node.setStartDate(date);
											node.setStatus(NodeStatusEnum.DOING);
											node.setWaitpTaskStatus(WorkFlowEnum.WAITP_TASK_STATUS_WAITP_VIEW);
											node.setIsShowTodo(true);
											createNodes.add(node);
											process.getNodeSet().add(node);
										}
									}
								}
								nodeParam.setNextNodeNo(0);
								nodeParam.getAuditUsers().clear();
								nodeParam.getViewUsers().clear();
								nodeParam.setAuditRole(null);
								nodeParam.setViewRole(null);
								WorkFlowEngineParam.initNodeParam(nodeParam, process.getProcessDef(), ProcessInstanceEnum.NEXT_NODE,process.getCurrentNodeNo());
								String message = "会签审批结果：通过"+auditPassCounterSignNodes.size()+"票"+",驳回"+auditRejectCounterSignNodes.size()+"票"+",中立"+auditNeutralCounterSignNodes.size()+"票"+",剩余"+waitpAuditCounterSignNodes.size()+"票.审批结果为通过.";
								createCustomHistorys.add(createCustomHistory(nodeParam, userAuditNode.getNodeName(), message));
							}
							// Rejection wins once passing is no longer reachable; e.g.
							// passPollRadix 60 and 3 rejects out of 5 gives 60 > 40, and the 2
							// remaining votes could add at most 40.
							if(rejectRadix.floatValue() > 100-nodeParam.getPassPollRadix() || 
							   (waitpAuditCounterSignNodes.isEmpty() && passRadix.floatValue() < nodeParam.getPassPollRadix())){
								if(!waitpAuditCounterSignNodes.isEmpty()){
									finshNodes.addAll(waitpAuditCounterSignNodes);
									// View copies are made only without a restart, since a restart
									// gives every voter a new audit node anyway.
									if(nodeParam.isExitNodeToView() && !nodeParam.isAutoRestartCounterSign()){
										//不重启会签时，为自动结束的待处理会签节点的处理人各创建一个查阅节点
										Date date = new Date();
										for(ProcessInstanceNode waitpAuditCounterSignNode : waitpAuditCounterSignNodes){
											ProcessInstanceNode node = copyNode(waitpAuditCounterSignNode.getDefNode(), process, nodeParam);
											node.setNodeName("查阅" + node.getNodeName());
											node.setAuditType(WorkFlowEnum.AUDIT_TYPE_VIEW);
											node.setProcessUser(waitpAuditCounterSignNode.getProcessUser());
											node.setRole(null);
											node.setStartDate(date);
											node.setStatus(NodeStatusEnum.DOING);
											node.setWaitpTaskStatus(WorkFlowEnum.WAITP_TASK_STATUS_WAITP_VIEW);
											node.setIsShowTodo(true);
											createNodes.add(node);
											process.getNodeSet().add(node);
										}
									}
								}
								if(nodeParam.isAutoRestartCounterSign()){
									NodeParam restartNodeParam = new NodeParam();
									restartNodeParam.setNextNodeNo(process.getCurrentNodeNo());
									restartNodeParam.setBizId(nodeParam.getBizId());
									restartNodeParam.setBizType(nodeParam.getBizType());
									restartNodeParam.setBizName(nodeParam.getBizName());
									restartNodeParam.setRequestStr(nodeParam.getRequestStr());
									restartNodeParam.getParam().putAll(nodeParam.getParam());
									for(ProcessInstanceNode node : currentCounterSignNodes){
										if(node.getProcessUser() != null){
											restartNodeParam.getAuditUsers().add(node.getProcessUser());
										}
									}
									createNodes.addAll(createNode(restartNodeParam, process, WorkFlowEnum.WAITP_TASK_STATUS_WAITP_AUDIT));
									
									String message = "会签审批结果：通过"+auditPassCounterSignNodes.size()+"票"+",驳回"+auditRejectCounterSignNodes.size()+"票"+",中立"+auditNeutralCounterSignNodes.size()+"票"+",剩余"+waitpAuditCounterSignNodes.size()+"票.审批结果为不通过,工作流自动重新启动会签审批.";
									createCustomHistorys.add(createCustomHistory(nodeParam, userAuditNode==null?"":userAuditNode.getNodeName(), message));
								}else{
									isCreateNode = true;
									nodeParam.setNextNodeNo(0);
									nodeParam.getAuditUsers().clear();
									nodeParam.getViewUsers().clear();
									nodeParam.setAuditRole(null);
									nodeParam.setViewRole(null);
									WorkFlowEngineParam.initNodeParam(nodeParam, process.getProcessDef(), ProcessInstanceEnum.PRE_NODE,process.getCurrentNodeNo());
									String message = "会签审批结果：通过"+auditPassCounterSignNodes.size()+"票"+",驳回"+auditRejectCounterSignNodes.size()+"票"+",中立"+auditNeutralCounterSignNodes.size()+"票"+",剩余"+waitpAuditCounterSignNodes.size()+"票.审批结果为不通过.";
									createCustomHistorys.add(createCustomHistory(nodeParam, userAuditNode.getNodeName(), message));
								}
							}
						}
					}
				}
				//查阅节点赋值
				List<ProcessInstanceNode> exitNodes = findRequiredExitNodes(process, user, WorkFlowEnum.AUDIT_TYPE_VIEW,nodeParam.getExitViewNodeNo());
				if(!exitNodes.isEmpty()){
					finshNodes.addAll(exitNodes);
				}
			}
			
			//如果是退出流程，则将流程节点全部取出
			if(type.name().equals(ProcessInstanceEnum.END_NODE.name())){
				// Termination cancels every other pending node through quitNodes below; the caller's
				// own node goes through the completion path above.
				List<ProcessInstanceNode> exitNodes = findCurrentRequiredExitNodes(process, user);
				if(!exitNodes.isEmpty()){
					finshNodes.addAll(exitNodes);
					// Re-queried after selection; the termination note is only added when the user
					// holds neither an audit nor a view node, so the termination still leaves a
					// history entry.
					userAuditNode = process.findCurrentAuditNodeOfUser(user);
					ProcessInstanceNode userViewNode = process.findCurrentViewNodeOfUser(user);
					if(userAuditNode == null && userViewNode == null){
						createCustomHistorys.add(createCustomHistory(nodeParam, "", "流程终止"));
					}
				}
			}
		}
		
		// Closing happens before the end checks, so isOver sees the final statuses of the nodes
		// closed in this call.
		quitNodes(finshNodes,nodeParam);

		//如果是结束流程或是完成所有流程，设置流程为结束状态。
		if(type.name().equals(ProcessInstanceEnum.NEXT_NODE.name()) && process.isOver(finshNodes)){
			//流程设置为结束状态
			process.setEndDate(new Date());
			// Status 1 is set only for NEXT_NODE when isOver accepts the closed nodes; END_NODE
			// below sets 2 regardless of which nodes were closed.
			process.setStatus(1);
			System.out.println(process.getProcessDef().getProcessDefName()+"("+process.getBizName()+")流程结束。");
		}
		if(type.name().equals(ProcessInstanceEnum.END_NODE.name())){
			process.setEndDate(new Date());
			process.setStatus(2);
			System.out.println(process.getProcessDef().getProcessDefName()+"("+process.getBizName()+")流程结束。");
		}
		// PRE_NODE nodes are opened with the REJECT pending status; NEXT_NODE and START_NODE nodes
		// are opened with WAITP_AUDIT; PROXY_NODE, VIEW_NODE and END_NODE open nothing here.
		if(isCreateNode){
			if(type.name().equals(ProcessInstanceEnum.NEXT_NODE.name())){
				createNodes.addAll(createNode(nodeParam, process,WorkFlowEnum.WAITP_TASK_STATUS_WAITP_AUDIT));
			}
			if(type.name().equals(ProcessInstanceEnum.PRE_NODE.name())){
				createNodes.addAll(createNode(nodeParam, process,WorkFlowEnum.WAITP_TASK_STATUS_REJECT));
			}
			if(type.name().equals(ProcessInstanceEnum.START_NODE.name())){
				createNodes.addAll(createNode(nodeParam, process,WorkFlowEnum.WAITP_TASK_STATUS_WAITP_AUDIT));
			}
		}
		
		System.out.println(process.getProcessDef().getProcessDefName()+"("+process.getBizName()+")流程处于第"+process.getCurrentNodeNo()+"步。");
		//保存流程实例
		processInstanceDao.save(process);
		
		//---------------------------------------------------------------------------
		// step4: 	A.创建下一节点对象
		//			B.创建下一节点与当前节点联系关系
		//--------------------------------------------------------------------------- 
		processInstanceDao.save(process.getNodeSet(),ProcessInstanceNode.class);
		
		
		//新建流程时，复制第一步节点作为已完成的起始节点
		if(isCreateProcess){
			Date date = new Date();
			// For a new process, each non-view definition node of step 1 becomes an already-passed
			// RESOURCE node owned by the current user; it is saved on its own and not added to the
			// node set.
			for(ProcessDefNode defNode : process.getProcessDef().findDefNodesNotView(1)){
				ProcessInstanceNode resNode = copyNode(defNode, process, nodeParam);
				resNode.setAuditStatus(WorkFlowEnum.AUDIT_RESULT_PASS);
				resNode.setStatus(NodeStatusEnum.RESOURCE);
				resNode.setIsDispose(true);
				resNode.setRequestStr(nodeParam.getRequestStr());
				resNode.setStartDate(date);
				resNode.setEndDate(date);
				resNode.setProcessUser(user);
				processInstanceDao.save(resNode, ProcessInstanceNode.class);
				//创建当前步骤与下一步骤关系
				for(ProcessInstanceNode newNode : process.getNodeSet()) {
					ProcessInstanceNodeRelation nodeRelation = new ProcessInstanceNodeRelation();
					nodeRelation.setPreNode(resNode);
					nodeRelation.setThisNode(newNode);
					processInstanceDao.save(nodeRelation,ProcessInstanceNodeRelation.class);
				}
				//创建审批历史
				if(nodeParam.isEnableAuditHistory()){
					createAuditHistory(resNode, nodeParam, type);
				}
			}
		}else{
			// Otherwise every closed node is linked to every opened node; e.g. 2 closed and 1
			// opened yields 2 relations, and nothing is linked when nothing was opened.
			if(createNodes != null && !createNodes.isEmpty()){
				//创建各个具体流程节点与节点的关系
				for(ProcessInstanceNode resNode : finshNodes){
					for(ProcessInstanceNode newNode : createNodes){
						ProcessInstanceNodeRelation nodeRelation = new ProcessInstanceNodeRelation();
						nodeRelation.setPreNode(resNode);
						nodeRelation.setThisNode(newNode);
						processInstanceDao.save(nodeRelation,ProcessInstanceNodeRelation.class);
					}
				}
			}
		}
		// Histories are written for the nodes the user acted on, not for nodes merely cancelled
		// alongside.
		if(!thisUserFinshNodes.isEmpty()){
			createAuditHistory(thisUserFinshNodes,nodeParam,type);
		}
		if(!createCustomHistorys.isEmpty()){
			createAuditHistory(createCustomHistorys);
		}
		// After quitNodes each closed node is either DONE or CANCEL; both groups are reported to
		// finshTask, which uses the definition's task adapter.
		for(ProcessInstanceNode node : finshNodes){
			//按状态区分已完成节点和取消节点
			if(node.getStatus() != null && node.getStatus().equals(NodeStatusEnum.DONE)){
				completedNodes.add(node);
			}
			if(node.getStatus() != null && node.getStatus().equals(NodeStatusEnum.CANCEL)){
				cancelNodes.add(node);
			}
		}
		//创建待处理任务
		if(createNodes != null && !createNodes.isEmpty()){
			// Tasks are created only after every node and relation has been saved.
			WorkFlowTaskDispatchAction.createTask(BeanUtil.processinstanceNoeToModel(createNodes), process.getProcessDef().getWaitpTaskAdapter());
		}
		
		//代理节点的任务
		if(!proxyNodes.isEmpty()){
			WorkFlowTaskDispatchAction.proxyTask(BeanUtil.processinstanceNoeToModel(proxyNodes), process.getProcessDef().getWaitpTaskAdapter());
		}
		if(!cancelNodes.isEmpty()){
			WorkFlowTaskDispatchAction.finshTask(BeanUtil.processinstanceNoeToModel(cancelNodes), process.getProcessDef().getWaitpTaskAdapter());
		}
		
		if(!completedNodes.isEmpty()){
			WorkFlowTaskDispatchAction.finshTask(BeanUtil.processinstanceNoeToModel(completedNodes), process.getProcessDef().getWaitpTaskAdapter());
		}
		
		// The rule engine runs last with the final nodeParam, after all saves and task dispatches.
		WorkFlowRuleEngineInstance.executeExpressionService(nodeParam);
		return process;
	}
	
	/**
	 * 按照权限设置原则设置流程节点,赋值角色或用户。不执行持久化方法
	 * @param nodeParam
	 * @param process
	 * @param waitpTaskStatus 处理节点的待办任务状态
	 * @throws WorkFlowException
	 * @see WorkFlowEngine#copyNodesWithRole(List,ProcessInstance,Role,NodeParam)
	 * @see WorkFlowEngine#copyNodesWithUser(List,ProcessInstance,List,NodeParam)
	 */
	private static List<ProcessInstanceNode> createNode(NodeParam nodeParam,ProcessInstance process,String waitpTaskStatus)throws WorkFlowException{
		// Non-view definition nodes of the next step get the given pending status, while view
		// nodes always get WAITP_VIEW; explicit users in nodeParam take precedence over the role
		// for each group separately.
		List<ProcessInstanceNode> createNodes = new ArrayList<ProcessInstanceNode>(0);
		//复制处理节点
		List<ProcessDefNode> auditDefNodes = process.getProcessDef().findDefNodesNotView(nodeParam.getNextNodeNo());
		List<ProcessInstanceNode> auditNodes = null;
		if(nodeParam.getAuditUsers().isEmpty()){
			auditNodes = copyNodesWithRole(auditDefNodes,process, nodeParam.getAuditRole(),nodeParam);
		}else{
			auditNodes = copyNodesWithUser(auditDefNodes,process, nodeParam.getAuditUsers(),nodeParam);
		}
		if(!auditNodes.isEmpty()){
			for(ProcessInstanceNode node : auditNodes){
				node.setWaitpTaskStatus(waitpTaskStatus);
			}
			createNodes.addAll(auditNodes);
		}
		
		//复制查阅节点
		List<ProcessDefNode> viewDefNodes = process.getProcessDef().findDefNodesIsView(nodeParam.getNextNodeNo());
		List<ProcessInstanceNode> viewNodes = null;
		if(nodeParam.getViewUsers().isEmpty()){
			viewNodes = copyNodesWithRole(viewDefNodes,process,nodeParam.getViewRole(),nodeParam);
		}else{
			viewNodes = copyNodesWithUser(viewDefNodes,process,nodeParam.getViewUsers(),nodeParam);
		}
		if(!viewNodes.isEmpty()){
			for(ProcessInstanceNode node : viewNodes){
				node.setWaitpTaskStatus(WorkFlowEnum.WAITP_TASK_STATUS_WAITP_VIEW);
			}
			createNodes.addAll(viewNodes);
		}
		//节点开始,待处理任务开始
		enterNodes(process, createNodes);
		return createNodes;
	}
	
	/**
	 * 按角色创建节点集合；会签节点按角色下的用户逐个创建节点。
	 * @param defNodes 流程节点定义集合
	 * @param process 流程实例
	 * @param role 指定角色
	 * @param nodeParam 节点参数
	 */
	private static List<ProcessInstanceNode> copyNodesWithRole(List<ProcessDefNode> defNodes,ProcessInstance process,Role role,NodeParam nodeParam)throws WorkFlowException{
		// A definition node with no role of its own and no role passed in is skipped with a
		// console message, so an empty result is possible.
		List<ProcessInstanceNode> copiedNodes = new ArrayList<ProcessInstanceNode>(0);
		for(ProcessDefNode defNode : defNodes){
			if(defNode.getRole() == null && role == null){
				System.out.println("提交时没有指定对下一节进行审批的人或角色；且节点定义时，没有指定下一节的默认执行角色！");
				continue;
			}
			//常规
			if(defNode.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_CONVENTIONAL)){
				ProcessInstanceNode node = copyNode(defNode, process, nodeParam);
				// Conventional and view nodes produce one node each, keeping the definition's role
				// unless a role is passed in.
				if(role != null){
					node.setRole(role);
				}
				node.setProcessInst(process);
				process.getNodeSet().add(node);
				copiedNodes.add(node);
			}
			//会签
			if(defNode.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_COUNTERSIGN)){
				// Counter-sign produces one node per user returned by the DAO for the definition
				// node and role, each with the role cleared; e.g. a role with 3 users gives 3
				// nodes.
				Set<User> users = processInstanceDao.getUsersByProcessDefNode(defNode,nodeParam,role);
				for(User user : users){
					ProcessInstanceNode node = copyNode(defNode, process,nodeParam);
					node.setProcessUser(user);
					node.setRole(null);
					node.setProcessInst(process);
					process.getNodeSet().add(node);
					copiedNodes.add(node);
				}
			}
			//查阅
			if(defNode.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)){
				ProcessInstanceNode node = copyNode(defNode, process,nodeParam);
				if(role != null){
					node.setRole(role);
				}
				node.setProcessInst(process);
				process.getNodeSet().add(node);
				copiedNodes.add(node);
			}
			
		}
		return copiedNodes;
	}
	
	/**
	 * 按用户创建节点对象，每个用户对每个节点定义各创建一个节点
	 * @param defNodes 流程节点定义集合
	 * @param users 用户列表
	 */
	private static List<ProcessInstanceNode> copyNodesWithUser(List<ProcessDefNode> defNodes,ProcessInstance process,List<User> users,NodeParam nodeParam)throws WorkFlowException{
		// One node per user and definition node regardless of audit type; e.g. 2 users and 2
		// definition nodes give 4 nodes, each owned by a user with no role.
		List<ProcessInstanceNode> copiedNodes = new ArrayList<ProcessInstanceNode>(0);
		for(User user : users){
			for(ProcessDefNode defNode : defNodes){
				ProcessInstanceNode node = copyNode(defNode, process, nodeParam);
				node.setProcessUser(user);
				node.setRole(null);
				process.getNodeSet().add(node);
				copiedNodes.add(node);
			}
		}
		return copiedNodes;
	}
	
	/**
	 * 复制节点参数,此方法不保存流程实例节点，不检测流程的状态
	 * @param defNode 节点定义
	 * @param process 流程实例
	 */
	private static ProcessInstanceNode copyNode(ProcessDefNode defNode,ProcessInstance process,NodeParam nodeParam)throws WorkFlowException{
		ProcessInstanceNode node = new ProcessInstanceNode();
		node.setNodeName(defNode.getNodesName());
		node.setNodeNo(defNode.getNodeSort());
		node.setNodeSign(defNode.getNodeSign());
		node.setProcessInst(process);
		node.setProcessDefNode(defNode);
		node.setResLink(defNode.getResLink());
		node.setStatus(NodeStatusEnum.TODO);//新建的节点状态都是新建节点
		node.setAuditType(defNode.getAuditType());
		node.setProcessType(process.getProcessDef().getProcessType());
		node.setRole(defNode.getRole());
		node.setNodeType(defNode.getNodeType());
		node.setDepartment(defNode.getDepartment());
		node.setIsShowTodo(defNode.getIsShowTodo());
		node.setDefNode(defNode);
		node.setExtendParamUrl(defNode.getExtendParamUrl());
		node.setRequestStr(nodeParam.getRequestStr());
		//如果是收回的流程节点，节点不处理
		if(nodeParam.isTakeBack()){
			node.setIsDispose(false);
		}else{
			node.setIsDispose(true);
		}
		//按节点类型从参数中取公司ID
		if(node.getDefNode().getNodeType().equals(WorkFlowEnum.PROCESS_DEF_NODE_TYPE_LEVEL_ONE)){
			node.setCompanyId(nodeParam.getParam().get("oneLevelCompanyId")+"");
		}
		if(node.getDefNode().getNodeType().equals(WorkFlowEnum.PROCESS_DEF_NODE_TYPE_LEVEL_TWO)){
			node.setCompanyId(nodeParam.getParam().get("twoLevelCompanyId")+"");
		}
		if(node.getDefNode().getNodeType().equals(WorkFlowEnum.PROCESS_DEF_NODE_TYPE_LEVEL_THREE)){
			node.setCompanyId(nodeParam.getParam().get("threeLevelCompanyId")+"");
		}
		if(node.getDefNode().getNodeType().equals(WorkFlowEnum.PROCESS_DEF_NODE_TYPE_DEPT)){
			node.setCompanyId(nodeParam.getParam().get("buyerCenterCompanyId")+"");
		}
		// Empty, null or "null" ids throw, so every call path that copies nodes needs the matching
		// company id in nodeParam's map.
		if(node.getCompanyId() == null || "".equals(node.getCompanyId()) || "null".equals(node.getCompanyId())){
			throw new WorkFlowException(node.getDefNode().getProcessDefine().getProcessDefName()+"[bizType="+nodeParam.getBizType()+"]获取公司ID异常,需要"+node.getDefNode().getNodeTypeCN()+"公司ID");
		}
				
		// Rule expressions can still adjust the node after the company check.
		WorkFlowRuleEngineInstance.executeExpressionSetNodeParam(node,nodeParam);
		return node;
	}
	
	/**
	 * 进入各个节点，创建初始化
	 */
	private static void enterNodes(ProcessInstance process,List<ProcessInstanceNode> nodes){
		// One shared timestamp for the whole batch is what findCounterSignNodes relies on to
		// recognise nodes opened together.
		Date date = new Date();
		int currentNodeNo = -1;
		if(nodes.size() >= 1){
			for(ProcessInstanceNode node : nodes){
				node.setStartDate(date);
				node.setStatus(NodeStatusEnum.DOING);
				if(currentNodeNo == -1){
					currentNodeNo = node.getNodeNo();
				}
			}
			//流程当前步骤设为第一个进入节点的步骤
			process.setCurrentNodeNo(currentNodeNo);
		}else{
			//没有进入的节点时，流程结束
			process.setEndDate(new Date());
		}
	}
	
	private static void quitNodes(List<ProcessInstanceNode> nodes,NodeParam nodeParam){
		if(!nodes.isEmpty()){
			Date date = new Date();
			// The user's roles are loaded once per call and matched by objId against each
			// role-assigned node.
			User user = AuthenticationHelper.getCurrentUser();
			List<Role> roles = workFlowCommonDao.getAllRolesByUserId(user.getObjId());
			for(ProcessInstanceNode node : nodes){
				node.setEndDate(date);
				node.setAuditStatus(nodeParam.getAuditResult());
				node.setDisposeResult(nodeParam.getDisposeResult());
				//节点处理人为当前登录人时，节点完成
				if (node.getRole() == null && node.getProcessUser() != null && node.getProcessUser().getObjId().equals(user.getObjId())) {
					node.setStatus(NodeStatusEnum.DONE);
				}
				//节点按角色分配且当前登录人拥有该角色时，节点完成，并记录当前登录人为处理人
				if (node.getProcessUser() == null && node.getRole() != null) {
					for (Role role : roles) {
						if (node.getRole().getObjId().equals(role.getObjId())) {
							node.setStatus(NodeStatusEnum.DONE);
							node.setProcessUser(user);
							break;
						}
					}
				}
				// Any other node, including one with both a user and a role set, is cancelled and
				// loses the audit and dispose results just copied onto it.
				if(!node.getStatus().equals(NodeStatusEnum.DONE)){
					node.setStatus(NodeStatusEnum.CANCEL);
					node.setAuditStatus(null);//将无效的处理数据清空
					node.setDisposeResult(null);
				}
			}
		}
	}
	
	/**
	 * 为节点集合逐个创建审批历史
	 * @param nodes
	 * @param nodeParam
	 * @param type
	 */
	private static void createAuditHistory(List<ProcessInstanceNode> nodes,NodeParam nodeParam,ProcessInstanceEnum type){
		if(nodes != null && !nodes.isEmpty()){
			for(ProcessInstanceNode node : nodes){
				createAuditHistory(node,nodeParam,type);
			}
		}
	}
	
	/**
	 * 创建审批历史
	 * @param node
	 * @param nodeParam
	 * @param type
	 */
	private static void createAuditHistory(ProcessInstanceNode node,NodeParam nodeParam,ProcessInstanceEnum type){
		// The entry's name is the node name and its author and time come from the node's processor
		// and end date; the dispose result and opinion come from nodeParam, so every node in one
		// call shares them.
		History history = new History();
		history.setBizId(nodeParam.getBizId());
		history.setBizType(nodeParam.getBizType());
		history.setBizName(node.getNodeName());
		history.setDisposeResultEnum(node.getProcessDefNode().getProcessDefine().getDisposeResultEnum());
		history.setDisposeResult(nodeParam.getDisposeResult());
		history.setContent(nodeParam.getAuditOpinion());
		history.setCreateUser(node.getProcessUser());
		history.setCreateTime(node.getEndDate());
		//代理时记录当前操作人
		if(type.name().equals(ProcessInstanceEnum.PROXY_NODE.name())){
			// For proxy, the node's user is already the proxy, so the acting user is recorded
			// instead, at the time of the appointment since the node has not ended.
			history.setCreateUser(AuthenticationHelper.getCurrentUser(true));
			history.setCreateTime(node.getAppointTime());
		}
		WorkFlowAuditHistoryDispatchAction.createAuditHistory(history);
	}
	
	private static void createAuditHistory(List<History> historys){
		for(History history : historys){
			createAuditHistory(history);
		}
	}
	
	private static void createAuditHistory(History history){
		WorkFlowAuditHistoryDispatchAction.createAuditHistory(history);
	}
	
	/**
	 * Sort 1 and no author; the time is the creation moment rather than a node's end date.
	 */
	private static History createCustomHistory(NodeParam nodeParam,String nodeName,String message){
		History history = new History();
		history.setBizId(nodeParam.getBizId());
		history.setBizType(nodeParam.getBizType());
		history.setBizName(nodeName);
		history.setContent(message);
		history.setCreateTime(new Date());
		history.setSort(1);
		return history;
	}
	
	/**
	 * 获取最近一次完成类似的节点
	 * @param process
	 * @return
	 */
	private static ProcessInstanceNode getLastFinshNode(ProcessInstance process,String auditType,String status,int nodeNo){
		// Only ended nodes of the given type and status at the given step count; the latest end
		// date wins, and on a tie the first one met in the node set is kept.
		ProcessInstanceNode finshNode = null;
		for(ProcessInstanceNode node : process.getNodeSet()){
			if(node.getEndDate() != null && node.getAuditType().equals(auditType) && node.getStatus() != null && node.getStatus().equals(status)){
				//只查找指定步骤的历史节点
				if(node.getNodeNo() == nodeNo){
					if(finshNode == null){
						finshNode = node;
						continue;
					}
					if(finshNode.getEndDate().before(node.getEndDate())){
						finshNode = node;
					}
				}
			}
		}
		return finshNode;
	}
	
	/**
	 * 获取当前需要退出的常规流程节点<br>
	 * 即当前待处理节点中，除当前审批人节点以外的常规节点
	 * @param process 流程实例
	 * @param currentUser 当前审批人
	 * @return 返回流程实例节点集合
	 */
	private static List<ProcessInstanceNode> findCurrentRequiredExitConventionalNodes(ProcessInstance process,User currentUser){
		// Starts from the process's pending audit list, drops the current user's own node matched
		// by objId, and keeps conventional ones.
		List<ProcessInstanceNode> exitNodes = new ArrayList<ProcessInstanceNode>(0);
		List<ProcessInstanceNode> currentTodoNodes = process.findCurrentNodesListTodoAudit();
		ProcessInstanceNode userAuditNode = process.findCurrentAuditNodeOfUser(currentUser);
		for(ProcessInstanceNode node : currentTodoNodes){
			//不包含当前审批人节点
			if(userAuditNode != null && ((userAuditNode == null) || userAuditNode.getObjId().equals(node.getObjId()))){
				continue;
			}
			//只取常规节点
			if(node.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_CONVENTIONAL)){
				exitNodes.add(node);
			}
		}
		return exitNodes;
	}
	
	/**
	 * 获取当前待处理节点中，除当前审批人节点以外需要退出的流程节点
	 * @param process 流程实例
	 * @param currentUser 当前审批人
	 * @return 返回流程实例节点集合
	 */
	private static List<ProcessInstanceNode> findCurrentRequiredExitNodes(ProcessInstance process,User currentUser){
		// Same selection as the conventional variant but without the audit-type filter, so every
		// pending node except the user's own is returned.
		List<ProcessInstanceNode> exitNodes = new ArrayList<ProcessInstanceNode>(0);
		List<ProcessInstanceNode> currentTodoNodes = process.findCurrentNodesListTodoAudit();
		ProcessInstanceNode userAuditNode = process.findCurrentAuditNodeOfUser(currentUser);
		for(ProcessInstanceNode node : currentTodoNodes){
			//不包含当前审批人节点
			if(userAuditNode != null && ((userAuditNode == null) || userAuditNode.getObjId().equals(node.getObjId()))){
				continue;
			}
			exitNodes.add(node);
		}
		return exitNodes;
	}
	
	/**
	 * 获取指定步骤中需要退出的、尚未结束的待处理流程节点(不含当前审批人节点)
	 * @param process 流程实例
	 * @param currentUser 当前审批人
	 * @param auditType 节点审批类型
	 * @param exitNodeNo 步骤号，0表示不退出任何节点，-1表示所有步骤
	 * @return
	 */
	private static List<ProcessInstanceNode> findRequiredExitNodes(ProcessInstance process,User currentUser,String auditType,int exitNodeNo){
		List<ProcessInstanceNode> exitNodes = new ArrayList<ProcessInstanceNode>(0);
		// 0 returns an empty list; -1 scans the whole node set; any other value scans only that
		// step.
		if(exitNodeNo == 0){
			return exitNodes;
		}
		ProcessInstanceNode userAuditNode = process.findCurrentAuditNodeOfUser(currentUser);
		//退出所有流程步骤的节点
		if(exitNodeNo == -1){
			for(ProcessInstanceNode node : process.getNodeSet()){
				// RESOURCE starting nodes are skipped before status is compared, since they are
				// never in DOING.
				if(node.getStatus() != null && node.getStatus().equals(NodeStatusEnum.RESOURCE)){
					continue;
				}
				//节点已结束，过滤
				if(node.getEndDate() != null){
					continue;
				}
				if(!node.getAuditType().equals(auditType)){
					continue;
				}
				if(!node.getStatus().equals(NodeStatusEnum.DOING)){
					continue;
				}
				//排除当前审批人节点
				if(userAuditNode != null && (userAuditNode == null || userAuditNode.getObjId().equals(node.getObjId()))){
					continue;
				}
				exitNodes.add(node);
			}
			return exitNodes;
		}
		// A specific step applies the same filters: not ended, same audit type, DOING, and not the
		// user's own node.
		for(ProcessInstanceNode node : process.findNodesByNo(exitNodeNo)){
			//节点已结束，过滤
			if(node.getEndDate() != null){
				continue;
			}
			if(!node.getAuditType().equals(auditType)){
				continue;
			}
			if(!node.getStatus().equals(NodeStatusEnum.DOING)){
				continue;
			}
			if(userAuditNode != null && (userAuditNode == null || userAuditNode.getObjId().equals(node.getObjId()))){
				continue;
			}
			exitNodes.add(node);
		}	
		return exitNodes;
	}
	
	/**
	 * 获取指定步骤中最近一次启动的会签节点，不含当前登录人的节点<br>
	 * 同一次启动的会签节点开始时间相同
	 * @param process 流程实例
	 * @param currentUser 当前登录人
	 * @param counterSignNodeNo 会签节点的流程步骤
	 * @return 会签节点集合
	 */
	private static List<ProcessInstanceNode> findCounterSignNodes(ProcessInstance process,User currentUser,int counterSignNodeNo){
		List<ProcessInstanceNode> counterSignNodes = new ArrayList<ProcessInstanceNode>(0);
		//查看当前登录人是否持有会签点
		ProcessInstanceNode userAuditNode = process.findCurrentAuditNodeOfUser(currentUser);
		//找最近一次启动的会签节点的开始时间
		Date counterSignNodeLastStartTime = null;
		// The first pass finds the latest start time among counter-sign nodes of the step; nodes
		// without a start time are ignored.
		for(ProcessInstanceNode node : process.findNodesByNo(counterSignNodeNo)){
			if(node.getStartDate() == null){
				continue;
			}
			if(!node.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_COUNTERSIGN)){
				continue;
			}
			if(counterSignNodeLastStartTime == null){
				counterSignNodeLastStartTime = node.getStartDate();
				continue;
			}
			if(counterSignNodeLastStartTime.before(node.getStartDate())){
				counterSignNodeLastStartTime = node.getStartDate();
			}
		}
		// The second pass keeps only counter-sign nodes with exactly that start time, i.e. the
		// most recent batch opened together, minus the user's own node.
		for(ProcessInstanceNode node : process.findNodesByNo(counterSignNodeNo)){
			if(node.getStartDate() == null){
				continue;
			}
			if(node.getStartDate().getTime() != counterSignNodeLastStartTime.getTime()){
				continue;
			}
			if(!node.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_COUNTERSIGN)){
				continue;
			}
			//排除当前登录人的会签节点
			if(userAuditNode != null && (userAuditNode == null || userAuditNode.getObjId().equals(node.getObjId()))){
				continue;
			}
			counterSignNodes.add(node);
		}
		return counterSignNodes;
	}
	
	/**
	 * 获取同一批次的会签节点,并按照auditStatus中的值区分待完成、完成类型，包括（通过、驳回、中立）
	 * @param currentCounterSignNodes 当前会签节点集合
	 * @param auditStatus 会签审批状态，为空时取待处理节点
	 * @return 返回会签节点集合 
	 */
	private static List<ProcessInstanceNode> findCounterSignNodes(List<ProcessInstanceNode> currentCounterSignNodes,String auditStatus){
		List<ProcessInstanceNode> counterSignNodes = new ArrayList<ProcessInstanceNode>(0);
		// With no status requested, pending means no audit result and status DOING; otherwise a
		// node must be DONE and carry exactly that audit result.
		if(auditStatus == null || "".equals(auditStatus)){
			for(ProcessInstanceNode node : currentCounterSignNodes){
				if(node.getAuditStatus() != null && !"".equals(node.getAuditStatus())){
					continue;
				}
				if(node.getStatus() == null || !node.getStatus().equals(NodeStatusEnum.DOING)){
					continue;
				}
				counterSignNodes.add(node);
			}
		}else{
			for(ProcessInstanceNode node : currentCounterSignNodes){
				if(node.getAuditStatus() == null || !node.getAuditStatus().equals(auditStatus)){
					continue;
				}
				if(node.getStatus() == null || !node.getStatus().equals(NodeStatusEnum.DONE)){
					continue;
				}
				counterSignNodes.add(node);
			}
		}
		return counterSignNodes;
	}
}
