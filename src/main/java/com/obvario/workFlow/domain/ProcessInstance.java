/*
 * Holds one business process run: which document it serves, when it started and ended, and which
 * step number it has reached, with every node row of the run kept in nodeSet. The finder methods
 * build on one another: findNodesByNo filters nodeSet by step, findCurrentNodesList picks the
 * current step, findCurrentNodesListTodo keeps the unfinished nodes, and that list is split into
 * audit and view nodes. The two find…NodeOfUser methods take one of those lists and first match
 * the given user directly. Only if that fails do they match the user's roles, fetched through the
 * workFlowCommonDaoHibernate bean.
 */
package com.obvario.workFlow.domain;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.core.model.GpcBaseObject;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.dao.WorkFlowCommonDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * 该实体类对应每一条流程业务的信息
 * 如： id,名称，关联业务类型，关联业务id，运行节点,流程开始时间、运行时间、状态、结束时间
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true,dynamicInsert = true)
@Table(name = "WF_PROCESS_INS")
public class ProcessInstance implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	@Id
	@Column(name = "PROCESS_INS_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 流程模板
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "PROCESS_DEF_ID", updatable = false)
	@BatchSize(size = 15)
	private ProcessDefine processDef;

	/**
	 * 流程关联业务信息,具体业务信息
	 */
	@Column(name = "DOCUMENT_ID")
	private String bizId;

	/**
	 * 存放单据名称 如：某公用申请单
	 */
	@Column(name = "DOCUMENT_NAME")
	private String bizName;

	/**
	 * 流程开始时间
	 */
	@Column(name = "START_TIME")
	private Date startDate;

	/**
	 * 流程结束时间
	 */
	@Column(name = "FINISH_TIME")
	private Date endDate;

	/**
	 * 关联的业务类型
	 */
	@Column(name = "BIZ_TYPE")
	private String bizType;

	/**
	 * 流程时间
	 */
	@Transient
	private Date spendTime;

	/**
	 * 该流程当前运行到的节点号
	 */
	@Column(name = "NODE_ID")
	private Integer currentNodeNo;

	/**
	 * 流程的版本号
	 */
	@Column(name = "VERSION")
	private Integer version;

	@Column(name = "RELATING_ID")
	private String relatingId;

	/**
	 * 流程节点，包含所有节点
	 */
	@LazyCollection(LazyCollectionOption.EXTRA)
	@OneToMany
	@Cascade(CascadeType.ALL)
	@JoinColumn(name = "PROCESS_INS_ID")
	private Set<ProcessInstanceNode> nodeSet = new HashSet<ProcessInstanceNode>(
			0);
	/**
	 * Being a primitive int, status is 0 on a new instance rather than null, so even with
	 * dynamicInsert the STATUS column is always written.
	 */
	@Column(name = "STATUS")
	private int status;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public ProcessDefine getProcessDef() {
		return processDef;
	}

	public void setProcessDef(ProcessDefine processDef) {
		this.processDef = processDef;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getBizName() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public Date getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(Date spendTime) {
		this.spendTime = spendTime;
	}

	public Integer getCurrentNodeNo() {
		return currentNodeNo;
	}

	public void setCurrentNodeNo(Integer currentNodeNo) {
		this.currentNodeNo = currentNodeNo;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Set<ProcessInstanceNode> getNodeSet() {
		// Returns the mapped collection itself, so nodes added here are saved with the instance
		// through CascadeType.ALL, joined on PROCESS_INS_ID. With EXTRA laziness, size and
		// contains checks can run without loading every node.
		return nodeSet;
	}

	public void setNodeSet(Set<ProcessInstanceNode> nodeSet) {
		// A null set is tolerated by findNodesByNo, which then returns an empty list.
		this.nodeSet = nodeSet;
	}

	public Date getCreateTime() {
		// Creation time has no column here: the getter always returns null and the setter discards
		// its argument.
		return null;
	}

	public void setCreateTime(Date arg0) {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRelatingId() {
		return relatingId;
	}

	public void setRelatingId(String relatingId) {
		this.relatingId = relatingId;
	}

	@Override
	public String toString() {
		// String.valueOf turns a null bizName into "null". For bizName "A" at currentNodeNo 3 this
		// yields "A(在第3步)".
		return new StringBuilder(String.valueOf(this.bizName)).append("(在第")
				.append(this.currentNodeNo).append("步)").toString();
	}

	/**
	 * 根据nodeNo（节点序号）找出该流程的运行节点实体对象－－同一步骤有可能有多个节点，
	 * 状态为"4"的节点不计入
	 * 
	 * @param nodeNo
	 * @return
	 */
	public List<ProcessInstanceNode> findNodesByNo(int nodeNo) {
		// Several nodes can share one step number. Each node's nodeNo must be non-null, because it
		// is unboxed for the comparison. Nodes whose status equals NodeStatusEnum.RESOURCE are
		// skipped, while a null status counts as included.
		List<ProcessInstanceNode> nodes = new ArrayList<ProcessInstanceNode>();
		if (this.getNodeSet() != null) {
			for (ProcessInstanceNode node : this.getNodeSet()) {
				// 同一步
				if (nodeNo == node.getNodeNo().intValue()
						&& (node.getStatus() == null || !node.getStatus()
								.equals(NodeStatusEnum.RESOURCE)))
					nodes.add(node);
			}
			// The list follows nodeSet's iteration order, which a HashSet does not fix, so callers
			// should not rely on position.
			return nodes;
		} else {
			return nodes;
		}
	}

	/**
	 * 取出当前步骤的环节节点list列表－－－视图．未做任何判断
	 * 
	 * @return
	 */
	public List<ProcessInstanceNode> findCurrentNodesList() {
		// currentNodeNo is unboxed to int here, so calling this while it is null throws a
		// NullPointerException.
		return findNodesByNo(this.getCurrentNodeNo());
	}

	/**
	 * 取当前没有处理动作的节点列表
	 */
	public List<ProcessInstanceNode> findCurrentNodesListTodo() {
		List<ProcessInstanceNode> nodeList = findCurrentNodesList();
		List<ProcessInstanceNode> resultList = new ArrayList<ProcessInstanceNode>();
		for (ProcessInstanceNode node : nodeList) {
			// 未处理的
			if (node.getEndDate() == null) {
				resultList.add(node);
			}
		}
		return resultList;
	}

	/**
	 * 当前需要审批的列表
	 * 
	 * @return
	 */
	public List<ProcessInstanceNode> findCurrentNodesListTodoAudit() {
		List<ProcessInstanceNode> resultList = new ArrayList<ProcessInstanceNode>(
				0);
		List<ProcessInstanceNode> currentNodes = findCurrentNodesListTodo();
		for (ProcessInstanceNode node : currentNodes) {
			// 审批的节点
			if (!node.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)) {
				resultList.add(node);
			}
		}
		return resultList;
	}

	/**
	 * 需要查看的节点
	 * 
	 * @return
	 */
	public List<ProcessInstanceNode> findCurrentNodesListTodoView() {
		List<ProcessInstanceNode> resultList = new ArrayList<ProcessInstanceNode>(
				0);
		// This is the complement of findCurrentNodesListTodoAudit: only nodes whose auditType
		// equals AUDIT_TYPE_VIEW are kept.
		List<ProcessInstanceNode> currentNodes = findCurrentNodesListTodo();
		for (ProcessInstanceNode node : currentNodes) {
			// 查看的节点
			if (node.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)) {
				resultList.add(node);
			}
		}
		return resultList;
	}

	/**
	 * 判断该条流程是否结束
	 * 
	 * @return
	 */
	public boolean isOver() {
		// Depends only on the instance's own endDate and ignores node flags. The overload below
		// checks node flags instead.
		return getEndDate() != null;
	}

	/**
	 * 节点中有标记为"2"（已结束）的即视为结束
	 */
	public boolean isOver(List<ProcessInstanceNode> nodes) {
		boolean over = false;
		// The first node whose nodeSign reads "2" ends the scan. An empty list gives false, and a
		// null nodeSign throws.
		for (ProcessInstanceNode node : nodes) {
			if (node.getNodeSign().toString().equals("2")) {
				over = true;
				break;
			}
		}
		return over;
	}

	/**
	 * 根据当前用户，确定他在该流程中的步骤
	 * 
	 * @param currentUser
	 * @return
	 */
	public ProcessInstanceNode findCurrentAuditNodeOfUser(User currentUser) {
		// 该流程当前节点需要审批的（即且是判断该步骤是否属于该用户）
		List<ProcessInstanceNode> nodeList = findCurrentNodesListTodoAudit();

		// The first pass considers only nodes with a named executor and returns on an objId match.
		// A direct user assignment therefore wins over any role match, wherever that node sits in
		// iteration order.
		for (ProcessInstanceNode node : nodeList) {

			if (node.getProcessUser() == null) {// 无需指定人
				continue;
			}

			// 用户相同
			if (node.getProcessUser().getObjId().equals(currentUser.getObjId())) {
				return node;
			}
		}

		// 查询该用户所属的所有角色
		WorkFlowCommonDao workFlowCommonDao = (WorkFlowCommonDao) FrameBeanFactory
				.getBean("workFlowCommonDaoHibernate");
		// This lookup is reached only when no node names the user directly, so the DAO is not
		// touched in that case.
		List<Role> roles = workFlowCommonDao.getAllRolesByUserId(currentUser
				.getObjId());

		// The second pass accepts only nodes with no named executor but with a role. For example,
		// with nodes A (user V) and B (role R1) and a user holding R1, A fails the first pass and
		// B is returned here.
		for (ProcessInstanceNode node : nodeList) {

			if (node.getProcessUser() == null && node.getRole() != null) {
				for (Role role : roles) {

					// 角色相同
					if (role.getObjId().equals(node.getRole().getObjId())) {
						return node;
					}

				}

			}
		}
		// Null means no unfinished audit node at the current step belongs to the user or any of
		// the user's roles.
		return null;
	}

	/**
	 * 根据当前用户，确定他在该流程中的步骤
	 * 
	 * @param currentUser
	 * @return
	 */
	public ProcessInstanceNode findCurrentViewNodeOfUser(User currentUser) {
		// 该流程当前节点需要查看的（即且是判断该步骤是否属于该用户）
		List<ProcessInstanceNode> nodeList = findCurrentNodesListTodoView();

		// Same two-pass matching as findCurrentAuditNodeOfUser, but over the unfinished view-only
		// nodes of the current step.
		for (ProcessInstanceNode node : nodeList) {

			if (node.getProcessUser() == null) {// 无需指定人
				continue;
			}

			// 用户相同
			if (node.getProcessUser().getObjId().equals(currentUser.getObjId())) {
				return node;
			}
		}

		// 查询该用户所属的所有角色
		WorkFlowCommonDao workFlowCommonDao = (WorkFlowCommonDao) FrameBeanFactory
				.getBean("workFlowCommonDaoHibernate");
		// As in the audit variant, roles are fetched only after the direct-user pass finds
		// nothing.
		List<Role> roles = workFlowCommonDao.getAllRolesByUserId(currentUser
				.getObjId());

		for (ProcessInstanceNode node : nodeList) {

			if (node.getProcessUser() == null && node.getRole() != null) {
				for (Role role : roles) {

					// 角色相同
					if (role.getObjId().equals(node.getRole().getObjId())) {
						return node;
					}

				}

			}
		}
		// Null means no pending view node at the current step matches the user or the user's
		// roles.
		return null;
	}

}
