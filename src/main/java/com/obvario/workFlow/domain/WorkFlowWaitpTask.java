/*
 * Maps a pending task row in WF_WAITP_TASK with the same node, business, executor and link columns
 * as the completed task, plus a string status and no end date. The node, business and executor
 * links are plain string IDs with no mapped relations. Unlike the completed task, it has getters
 * for business ID and name, node name, start date, link and status.
 */
package com.obvario.workFlow.domain;

import com.obvario.core.model.GpcBaseObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 待办任务
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "WF_WAITP_TASK")
public class WorkFlowWaitpTask implements GpcBaseObject {

	/**
	 * 主键ID
	 */
	@Id
	@Column(name = "ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 流程实例节点ID
	 */
	@Column(name = "NODE_ID")
	private String nodeId;

	/**
	 * 业务ID
	 */
	@Column(name = "BIZ_ID")
	private String bizId;

	/**
	 * 关联ID
	 */
	@Column(name = "RELATING_ID")
	private String relatingId;

	/**
	 * 业务类型
	 */
	@Column(name = "BIZ_TYPE")
	private String bizType;

	/**
	 * 流程类型(待办类型)
	 */
	@Column(name = "PROCESS_TYPE")
	private String processType;

	/**
	 * 业务名称
	 */
	@Column(name = "BIZ_NAME")
	private String bizName;

	/**
	 * 节点名称
	 */
	@Column(name = "NODE_NAME")
	private String nodeName;

	/**
	 * 执行公司ID
	 */
	@Column(name = "EXECUTE_COMPANY_ID")
	private String executeCompanyId;

	/**
	 * 执行部门ID
	 */
	@Column(name = "EXECUTE_DEPT_ID")
	private String executeDeptId;

	/**
	 * 执行角色ID
	 */
	@Column(name = "EXECUTE_ROLE_ID")
	private String executeRoleId;

	/**
	 * 执行人ID
	 */
	@Column(name = "EXECUTE_USER_ID")
	private String executeUserId;

	/**
	 * 开始时间
	 */
	@Column(name = "START_DATE")
	private Date startDate;

	/**
	 * 待办链接
	 */
	@Column(name = "URL")
	private String url;

	/**
	 * 待办状态
	 */
	@Column(name = "STATUS")
	private String status;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * Returns BIZ_ID as stored; it may be null, since under dynamicInsert an unset field is
	 * omitted from the insert.
	 */
	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public void setRelatingId(String relatingId) {
		this.relatingId = relatingId;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getBizName() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setExecuteCompanyId(String executeCompanyId) {
		this.executeCompanyId = executeCompanyId;
	}

	public void setExecuteDeptId(String executeDeptId) {
		this.executeDeptId = executeDeptId;
	}

	public void setExecuteRoleId(String executeRoleId) {
		this.executeRoleId = executeRoleId;
	}

	public void setExecuteUserId(String executeUserId) {
		this.executeUserId = executeUserId;
	}

	/**
	 * Returns the field as held; after a load, Hibernate may have filled it with a
	 * java.sql.Timestamp, whose equals differs from a plain Date.
	 */
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Status is an unchecked string: any value, null included, is accepted, and under
	 * dynamicUpdate it is written only when changed.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 不保存创建时间
	 */
	public Date getCreateTime() {
		return null;
	}

	/**
	 * Ignores the time passed in, leaving START_DATE as the only time column of a pending task.
	 */
	public void setCreateTime(Date createTime) {
	}
}
