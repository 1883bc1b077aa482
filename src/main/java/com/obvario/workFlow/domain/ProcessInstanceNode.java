/*
 * Stores one node row of a running process: one assignee slot at a numbered step, linked to its
 * ProcessInstance, its definition nodes and the user, role or department allowed to act on it.
 * Several rows may share a step number. ProcessInstance's finders read nodeNo, status, endDate,
 * auditType, nodeSign, processUser and role to decide what is pending, whether it is audit or
 * view, and who may act. The class itself carries state only; apart from toString, its methods
 * just get and set fields. Transient fields hold per-request values that are never persisted.
 */
package com.obvario.workFlow.domain;

import com.obvario.core.model.GpcBaseObject;
import com.obvario.srplatform.auth.domain.Department;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * dynamicInsert and dynamicUpdate make Hibernate write only non-null columns on insert and only
 * changed columns on update. Unset nullable fields stay out of the SQL.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true,dynamicInsert = true)
@Table(name = "WF_PROCESS_NODE_INS")
public class ProcessInstanceNode implements GpcBaseObject {

	/**
	 * 主键
	 */
	@Id
	@Column(name = "NODE_INS_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;
	/**
	 * 节点所属流程的实例
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "PROCESS_INS_ID")
	private ProcessInstance processInst;

	/**
	 * 该节点的模板
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PROCES_NODE_ID")
	private ProcessDefNode processDefNode;
	/**
	 * 节点序号
	 */
	@Column(name = "NODE_INS_SORT")
	private Integer nodeNo;

	/**
	 * 节点名称
	 */
	@Column(name = "NODE_INS_NAME")
	private String nodeName;

	/**
	 * 节点类型
	 */
	@Column(name = "NODE_TYPE")
	private String nodeType;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "DEPT_ID")
	private Department department;

	/**
	 * 执行人--指定的人
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EXCETE_USER_ID")
	private User processUser;

	/**
	 * 该节点执行的状态
	 */
	@Column(name = "STATUS")
	private String status;

	/**
	 * 该节点开始时间
	 */
	@Column(name = "START_TIME")
	private Date startDate;

	/**
	 * 该节点结束时间
	 */
	@Column(name = "FINISH_TIME")
	private Date endDate;

	/**
	 * 节点标记 2:已结束
	 */
	@Column(name = "NODE_INS_SIGN")
	private Character nodeSign;

	/**
	 * 操作路径
	 */
	@Column(name = "RES_LINK")
	private String resLink;

	/**
	 * 审核类型 0:查看，其他:审核
	 */
	@Column(name = "AUDIT_TYPE")
	private String auditType;

	/**
	 * 可执行角色
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ROLE_ID")
	private Role role;

	/**
	 * 请求参数表（存放该条流程在该节点的请求参数）
	 */
	@Column(name = "REQUEST_STR")
	private String requestStr;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "APPOINT_ROLE_ID")
	private Role appointRole;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "APPOINT_USER_ID")
	private User appointUser;

	@Column(name = "APPOINT_TIME")
	private Date appointTime;

	/**
	 * 事务类型
	 */
	@Column(name = "PROCESS_TYPE")
	private String processType;

	/**
	 * 公司引用
	 */
	@Column(name = "COMPANY_ID")
	private String companyId;

	/**
	 * Defaults to false rather than null, so a new node's IS_DISPOSE column is written as false
	 * even under dynamicInsert.
	 */
	@Column(name = "IS_DISPOSE")
	private Boolean isDispose = false;

	/**
	 * Transient and initialised to true, so a node loaded from the database always starts with
	 * true, whatever was set on an earlier object.
	 */
	@Transient
	private Boolean isShowTodo = true;

	@Column(name = "EXTEND_PARAM_URL")
	private String extendParamUrl;

	/**
	 * 节点定义
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "NODE_ID")
	private ProcessDefNode defNode;
	/**
	 * 处理结果
	 */
	@Transient
	private String disposeResult;

	/**
	 * 审批状态
	 */
	@Column(name = "AUDIT_STATUS")
	private String auditStatus;

	/**
	 * 待处理任务的状态（临时字段）
	 */
	@Transient
	private String waitpTaskStatus;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public ProcessInstance getProcessInst() {
		// This side maps the same PROCESS_INS_ID column that ProcessInstance.nodeSet joins on, and
		// it loads lazily.
		return processInst;
	}

	public void setProcessInst(ProcessInstance processInst) {
		this.processInst = processInst;
	}

	public Integer getNodeNo() {
		// ProcessInstance.findNodesByNo unboxes this value, so a node stored with a null nodeNo
		// breaks that lookup for the whole instance.
		return nodeNo;
	}

	public void setNodeNo(Integer nodeNo) {
		this.nodeNo = nodeNo;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public User getProcessUser() {
		// When set, this node belongs to exactly this user. The finders then match by objId and
		// never look at role for this node.
		return processUser;
	}

	public void setProcessUser(User processUser) {
		this.processUser = processUser;
	}

	public String getStatus() {
		// When equal to NodeStatusEnum.RESOURCE, the node is dropped from every step lookup in
		// ProcessInstance.
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public Character getNodeSign() {
		// ProcessInstance.isOver(List) calls toString on this value and treats "2" as finished, so
		// it must be non-null on any node passed there.
		return nodeSign;
	}

	public void setNodeSign(Character nodeSign) {
		this.nodeSign = nodeSign;
	}

	public String getResLink() {
		return resLink;
	}

	public void setResLink(String resLink) {
		this.resLink = resLink;
	}

	@Override
	public String toString() {
		// processInst must be non-null, and being lazy it may need initialising before getBizName
		// works. For bizName "A", nodeName "B" and nodeNo 2 the result is "A的：B(第2个)".
		return new StringBuilder(String.valueOf(this.processInst.getBizName()))
				.append("的：").append(this.nodeName).append("(第").append(
						this.nodeNo).append("个)").toString();
	}

	public String getRequestStr() {
		return requestStr;
	}

	public void setRequestStr(String requestStr) {
		this.requestStr = requestStr;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public Date getCreateTime() {
		// No creation time is stored: the getter returns null and the setter ignores its argument.
		return null;
	}

	public void setCreateTime(Date arg0) {

	}

	public Role getRole() {
		// Considered for matching only when processUser is null. The user's roles are then
		// compared with it by objId.
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public Boolean getIsDispose() {
		return isDispose;
	}

	public void setIsDispose(Boolean isDispose) {
		this.isDispose = isDispose;
	}

	public Boolean getIsShowTodo() {
		return isShowTodo;
	}

	public void setIsShowTodo(Boolean isShowTodo) {
		this.isShowTodo = isShowTodo;
	}

	public ProcessDefNode getDefNode() {
		// Mapped through NODE_ID, separately from processDefNode on PROCES_NODE_ID, so the two
		// associations are read and written independently.
		return defNode;
	}

	public void setDefNode(ProcessDefNode defNode) {
		this.defNode = defNode;
	}

	public String getExtendParamUrl() {
		return extendParamUrl;
	}

	public void setExtendParamUrl(String extendParamUrl) {
		this.extendParamUrl = extendParamUrl;
	}

	public String getDisposeResult() {
		return disposeResult;
	}

	public void setDisposeResult(String disposeResult) {
		this.disposeResult = disposeResult;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getAuditType() {
		// Must be non-null for pending nodes. The value WorkFlowEnum.AUDIT_TYPE_VIEW makes the
		// node view-only, and any other value makes it an audit node.
		return auditType;
	}

	public void setAuditType(String auditType) {
		this.auditType = auditType;
	}

	public ProcessDefNode getProcessDefNode() {
		return processDefNode;
	}

	public void setProcessDefNode(ProcessDefNode processDefNode) {
		this.processDefNode = processDefNode;
	}

	public Role getAppointRole() {
		return appointRole;
	}

	public void setAppointRole(Role appointRole) {
		this.appointRole = appointRole;
	}

	public User getAppointUser() {
		return appointUser;
	}

	public void setAppointUser(User appointUser) {
		this.appointUser = appointUser;
	}

	public Date getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(Date appointTime) {
		this.appointTime = appointTime;
	}

	public String getWaitpTaskStatus() {
		return waitpTaskStatus;
	}

	public void setWaitpTaskStatus(String waitpTaskStatus) {
		this.waitpTaskStatus = waitpTaskStatus;
	}

}
