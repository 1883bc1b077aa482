/*
 * Maps one approval-history row of WF_AUDIT_HISTORY with annotations on the fields, so Hibernate
 * reads and writes the private fields directly. Because of that, the fields that have only setters
 * here are still stored and loaded. The key is a hex UUID string made by Hibernate's uuid.hex
 * strategy. With dynamicInsert and dynamicUpdate, the generated SQL lists only non-null columns on
 * insert and only changed columns on update.
 */
package com.obvario.workFlow.domain;

import com.obvario.core.model.GpcBaseObject;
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

import org.hibernate.annotations.GenericGenerator;

/**
 * 审批历史
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "WF_AUDIT_HISTORY")
public class History implements GpcBaseObject {

	/**
	 * 主键ID
	 */
	@Id
	@Column(name = "HISTORY_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 业务ID
	 */
	@Column(name = "BIZ_ID")
	private String bizId;

	/**
	 * 业务类型
	 */
	@Column(name = "BIZ_TYPE")
	private String bizType;

	/**
	 * 名称(节点名称)
	 */
	@Column(name = "BIZ_NAME")
	private String bizName;

	/**
	 * 处置结果枚举列表
	 */
	@Column(name = "DISPOSE_RESULT_ENUM")
	private String disposeResultEnum;

	/**
	 * 处置结果
	 */
	@Column(name = "DISPOSE_RESULT")
	private String disposeResult;

	/**
	 * 审批意见
	 */
	@Column(name = "CONTENT")
	private String content;

	/**
	 * 审批人
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CREATE_USER")
	private User createUser;

	/**
	 * 审批时间
	 */
	@Column(name = "CREATE_TIME")
	private Date createTime;

	/**
	 * 排序
	 */
	@Column(name = "SORT")
	private Integer sort;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public void setDisposeResultEnum(String disposeResultEnum) {
		this.disposeResultEnum = disposeResultEnum;
	}

	public void setDisposeResult(String disposeResult) {
		this.disposeResult = disposeResult;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Takes a User whose key fills CREATE_USER; the field is mapped lazy, so on a loaded row the
	 * approver is resolved only when first accessed.
	 */
	public void setCreateUser(User createUser) {
		this.createUser = createUser;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Null is accepted here; under dynamicInsert a null sort value is left out of the INSERT, so
	 * the column gets whatever default the table has.
	 */
	public void setSort(Integer sort) {
		this.sort = sort;
	}
}
