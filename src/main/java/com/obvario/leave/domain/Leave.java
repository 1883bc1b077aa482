/*
 * Maps one leave application to a row of LEAVE_INFO. The ID is generated by Hibernate's uuid.hex
 * strategy on insert, and dynamic insert and update make Hibernate write only non-null columns on
 * insert and only changed columns on update.
 */
package com.obvario.leave.domain;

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
 * 请假信息
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "LEAVE_INFO")
public class Leave implements GpcBaseObject {

	/**
	 * 主键ID
	 */
	@Id
	@Column(name = "LEAVE_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 请假人ID
	 */
	@Column(name = "LEAVE_PERSON_ID", length = 36)
	private String leavePersonId;

	/**
	 * 请假开始日期
	 */
	@Column(name = "START_DATE")
	private Date startDate;

	/**
	 * 请假结束日期
	 */
	@Column(name = "END_DATE")
	private Date endDate;

	/**
	 * 请假天数
	 */
	@Column(name = "LEAVE_DAYS")
	private Integer leaveDays;

	/**
	 * 请假事由
	 */
	@Column(name = "LEAVE_REASON")
	private String reason;

	/**
	 * 申请时间
	 */
	@Column(name = "CREATE_TIME", updatable = false)
	private Date createTime = new Date();

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getLeavePersonId() {
		return leavePersonId;
	}

	public void setLeavePersonId(String leavePersonId) {
		this.leavePersonId = leavePersonId;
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

	/**
	 * Nothing here derives the day count from startDate and endDate, so whoever sets them keeps
	 * the three values consistent.
	 */
	public Integer getLeaveDays() {
		return leaveDays;
	}

	public void setLeaveDays(Integer leaveDays) {
		this.leaveDays = leaveDays;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * createTime is set when the object is constructed, and its column is not updatable. An entity
	 * loaded from the database therefore reports the stored time, and a later setCreateTime
	 * changes only the in-memory value, never the row.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
