/*
 * Hibernate entity for a tender project row, with a generated string id. Dynamic insert and update
 * limit the SQL to the columns that are set or changed. The stage code and its display name have
 * separate setters, and nothing here keeps them in step. monitor is lazy, so outside a session it
 * may be an unloaded proxy, which JsonView leaves out.
 */
package com.obvario.epp.project.domain;

import com.obvario.core.model.GpcBaseObject;
import com.obvario.plugin.wflow.domain.WorkFlowModel;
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

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.GenericGenerator;

/**
 * 招标项目(项目id即招标id,ECP_TEND_RULE.TENDER_ID)。项目计划节点的子流程以项目为业务对象,
 * 流程结束时 WorkFlowEndAfterProcess 按类名和id取回它,故继承 WorkFlowModel
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "ECP_TENDER_PROJECT")
public class Project extends WorkFlowModel implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * uuid.hex fills the id on save only when it is null.
	 */
	@Id
	@Column(name = "TENDERID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 项目编号
	 */
	@Column(name = "TENDERNO")
	private String projCode;

	/**
	 * 项目名称
	 */
	@Column(name = "TENDERNAME")
	private String projName;

	/**
	 * 采购方式
	 */
	@Column(name = "TENDERMETHOD")
	private String ebuyMethod;

	/**
	 * 项目类型(projectEnum)
	 */
	@Column(name = "TENDERTYPE")
	private String tenderType;

	/**
	 * 项目监督人
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "MONITOR_ID")
	@BatchSize(size = 15)
	private User monitor;

	/**
	 * 当前阶段编号
	 */
	@Column(name = "PROJ_PROCESS_STATUS")
	private String projProcessStatus;

	/**
	 * 当前阶段名称
	 */
	@Column(name = "PROJ_PROCESS_STATUS_CN")
	private String projProcessStatusCN;

	/**
	 * 计划开始日期
	 */
	@Column(name = "PLAN_START_DATE")
	private Date planStartDate;

	/**
	 * 计划结束日期
	 */
	@Column(name = "PLAN_END_DATE")
	private Date planEndDate;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	/**
	 * The code, name, purchase method and type have getters only here, so form binding cannot
	 * change them.
	 */
	public String getProjCode() {
		return projCode;
	}

	public String getProjName() {
		return projName;
	}

	public String getEbuyMethod() {
		return ebuyMethod;
	}

	public String getTenderType() {
		return tenderType;
	}

	public User getMonitor() {
		return monitor;
	}

	public void setProjProcessStatus(String projProcessStatus) {
		this.projProcessStatus = projProcessStatus;
	}

	public void setProjProcessStatusCN(String projProcessStatusCN) {
		this.projProcessStatusCN = projProcessStatusCN;
	}

	/**
	 * These plan dates are separate from the plan dates on each ProjectPlan node; nothing in
	 * either class copies one to the other.
	 */
	public Date getPlanStartDate() {
		return planStartDate;
	}

	public void setPlanStartDate(Date planStartDate) {
		this.planStartDate = planStartDate;
	}

	public Date getPlanEndDate() {
		return planEndDate;
	}

	public void setPlanEndDate(Date planEndDate) {
		this.planEndDate = planEndDate;
	}

}
