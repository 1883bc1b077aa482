/*
 * Maps a process definition template in WF_PROCESS_DEFINE_TEMPLATE, with a hex UUID key, a string
 * status, plain string user IDs for creator and modifier, and a Boolean validity flag. The
 * creation time and creator are written only on insert, because they are updatable = false. The
 * modification time and modifier are updatable and can only be set. Hibernate accesses the fields
 * directly, and dynamic insert and update limit the SQL to non-null or changed columns.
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
 * 流程定义模板
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "WF_PROCESS_DEFINE_TEMPLATE")
public class ProcessDefineTemplate implements GpcBaseObject {

	/**
	 * 主键ID
	 */
	@Id
	@Column(name = "PROCESS_DEF_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 流程名称
	 */
	@Column(name = "PROCESS_DEF_NAME")
	private String processDefName;

	/**
	 * 业务类型
	 */
	@Column(name = "BIZ_TYPE")
	private String bizType;

	/**
	 * 状态(0为启用，1为停用)
	 */
	@Column(name = "STATUS")
	private String status;

	/**
	 * 创建时间
	 */
	@Column(name = "CREATE_TIME", updatable = false)
	private Date createTime;

	/**
	 * 创建用户
	 */
	@Column(name = "CREATE_USER_ID", updatable = false)
	private String createUser;

	/**
	 * 更改时间
	 */
	@Column(name = "MODIFY_TIME")
	private Date modifyTime;

	/**
	 * 修改用户
	 */
	@Column(name = "MODIFY_USER_ID")
	private String modifyUser;

	/**
	 * 流程类型
	 */
	@Column(name = "PROCESS_TYPE")
	private String processType;

	/**
	 * 待办适配器
	 */
	@Column(name = "WAITP_TASK_ADAPTER")
	private String waitpTaskAdapter;

	/**
	 * 处置结果枚举列表
	 */
	@Column(name = "DISPOSE_RESULT_ENUM")
	private String disposeResultEnum;

	/**
	 * 是否有效(校验通过后有效)
	 */
	@Column(name = "EFFECTIVE")
	private Boolean effective = false;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Status is a free string, and nothing here checks it against the two values named on the
	 * field, so callers must pass one of them.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	/**
	 * Stores a user ID string, not a User entity, in CREATE_USER_ID; like the creation time, it is
	 * left out of updates.
	 */
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setModifyUser(String modifyUser) {
		this.modifyUser = modifyUser;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getWaitpTaskAdapter() {
		return waitpTaskAdapter;
	}

	public void setWaitpTaskAdapter(String waitpTaskAdapter) {
		this.waitpTaskAdapter = waitpTaskAdapter;
	}

	public String getDisposeResultEnum() {
		return disposeResultEnum;
	}

	public void setDisposeResultEnum(String disposeResultEnum) {
		this.disposeResultEnum = disposeResultEnum;
	}

	/**
	 * Starts as false on a new instance, so a template is not effective until set otherwise; being
	 * non-null, false is included in the insert despite dynamicInsert. It answers null only after
	 * setEffective(null).
	 */
	public Boolean getEffective() {
		return effective;
	}

	public void setEffective(Boolean effective) {
		this.effective = effective;
	}
}
