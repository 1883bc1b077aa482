/*
 * Maps companies, departments and plain organizations to one table, AUTH_ORGNIZATION, where
 * ORG_TYPE picks the Java class on load: ORG gives Organization, and COMPANY and DEPARTMENT give
 * the subclasses. Each row may point to a parent, forming the tree that getSubOrgById walks one
 * level at a time. A top-level organization has a null parent.
 */
package com.obvario.srplatform.auth.domain;

import com.obvario.core.model.GpcBaseObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorValue;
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
import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 组织机构：公司(Company)与部门(Department)同在一张表，以ORG_TYPE区分
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "ORG_TYPE", length = 20)
@DiscriminatorValue("ORG")
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "AUTH_ORGNIZATION")
public class Organization implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Property access on the ID lets Hibernate read it through getObjId, so asking a lazy parent
	 * proxy for its ID does not load the row.
	 */
	@Id
	@AccessType("property")
	@Column(name = "ORG_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 机构名称
	 */
	@Column(name = "ORG_NAME")
	private String name;

	/**
	 * 上级机构
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "ORG_PARENT_ID")
	@BatchSize(size = 15)
	private Organization parent;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getName() {
		return name;
	}

	/**
	 * 不保存创建时间
	 */
	public Date getCreateTime() {
		return null;
	}

	public void setCreateTime(Date createTime) {
	}
}
