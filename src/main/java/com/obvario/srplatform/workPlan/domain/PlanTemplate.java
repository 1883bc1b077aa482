/*
 * Maps a project-plan template to ECP_BASE_PLAN_TEMPLATE: its code, name, template type, the value
 * stored in BUY_METHOD, an optional owning organization, and its tasks. The tasks hold the
 * relation through their planTemplate field, and PlanTemplateTaskDaoHibernate counts the top-level
 * ones by template ID.
 */
package com.obvario.srplatform.workPlan.domain;

import com.obvario.core.model.GpcBaseObject;
import com.obvario.srplatform.auth.domain.Organization;

import java.util.Date;
import java.util.HashSet;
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
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * 项目管理模板
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "ECP_BASE_PLAN_TEMPLATE")
public class PlanTemplate implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键ID
	 */
	@Id
	@Column(name = "TEMPLATE_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 模板编号
	 */
	@Column(name = "TEMPLATE_CODE")
	private String code;

	/**
	 * 模板名称
	 */
	@Column(name = "TEMPLATE_NAME")
	private String name;

	/**
	 * 模板类型(00默认，01指定公司)
	 */
	@Column(name = "TEMP_TYPE")
	private String tempType;

	/**
	 * 采购方式
	 */
	@Column(name = "BUY_METHOD")
	private String type;

	/**
	 * 所属公司(默认模板为空)
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@BatchSize(size = 20)
	@JoinColumn(name = "ORG_ID")
	private Organization org;

	/**
	 * 模板任务，按任务编号排序
	 */
	@LazyCollection(LazyCollectionOption.EXTRA)
	@OneToMany(mappedBy = "planTemplate")
	@OrderBy("code")
	private Set<PlanTemplateTask> planTemplateTasks = new HashSet<PlanTemplateTask>(0);

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Nothing here ties tempType to org, so a 00 template with an org, or an 01 template without
	 * one, is stored as given.
	 */
	public String getTempType() {
		return tempType;
	}

	public void setTempType(String tempType) {
		this.tempType = tempType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Lazy proxy of the owning organization, null for default templates. Its ID can be read
	 * without loading because Organization uses property access, but other fields need an open
	 * session.
	 */
	public Organization getOrg() {
		return org;
	}

	public void setOrg(Organization org) {
		this.org = org;
	}

	/**
	 * Tasks are the inverse side, so adding to this set writes nothing, and the link is saved from
	 * each PlanTemplateTask. Extra-lazy loading lets calls such as size() or contains() run their
	 * own queries instead of loading every task.
	 */
	public Set<PlanTemplateTask> getPlanTemplateTasks() {
		return planTemplateTasks;
	}

	/**
	 * 模板无创建时间字段，仅为满足GpcBaseObject
	 */
	public Date getCreateTime() {
		return null;
	}

	/**
	 * The argument is dropped, so getCreateTime keeps returning null.
	 */
	public void setCreateTime(Date createTime) {

	}
}
