/*
 * Maps an employee row of AUTH_ORG_EMPLOYEE and links it lazily to its company and department.
 * Users reach it through User.emp, and the create-time pair exists only to satisfy GpcBaseObject.
 */
package com.obvario.srplatform.auth.domain;

import com.obvario.core.model.GpcBaseObject;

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
 * 员工
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "AUTH_ORG_EMPLOYEE")
public class Employee implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The ID is a hex string from Hibernate's uuid.hex strategy, assigned when the entity is first
	 * saved.
	 */
	@Id
	@Column(name = "EMP_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 姓名
	 */
	@Column(name = "EMP_NAME")
	private String name;

	/**
	 * 所属公司
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "EMP_COMPANY_ID")
	@BatchSize(size = 15)
	private Company company;

	/**
	 * 所属部门
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "EMP_DEPARTMENT_ID")
	@BatchSize(size = 15)
	private Department department;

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
	 * Company and department are lazy proxies, so reading their fields after the Hibernate session
	 * closes fails with LazyInitializationException. Both are optional, so either may be null.
	 */
	public Company getCompany() {
		return company;
	}

	public Department getDepartment() {
		return department;
	}

	/**
	 * 不保存创建时间
	 */
	public Date getCreateTime() {
		return null;
	}

	/**
	 * Any value passed in is discarded, so getCreateTime keeps returning null.
	 */
	public void setCreateTime(Date createTime) {
	}
}
