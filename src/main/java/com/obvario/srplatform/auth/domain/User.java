/*
 * Maps a login account to AUTH_USER, linked lazily to an Employee and to its roles through the
 * AUTH_USER_ROLE join table that this side owns. auth and orgInfo are transient and never saved.
 * AuthenticationHelper hands out this object as the security principal, and HomeController puts it
 * in the page model.
 */
package com.obvario.srplatform.auth.domain;

import com.obvario.core.model.GpcBaseObject;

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
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.GenericGenerator;

/**
 * 用户
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "AUTH_USER")
public class User implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated by Hibernate's uuid.hex strategy when the user is first saved.
	 */
	@Id
	@Column(name = "USR_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 登录名
	 */
	@Column(name = "USR_NAME")
	private String usName;

	/**
	 * 对应的员工
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "EMP_ID")
	@BatchSize(size = 15)
	private Employee emp;

	/**
	 * 用户的角色
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "AUTH_USER_ROLE", joinColumns = @JoinColumn(name = "USR_ID"), inverseJoinColumns = @JoinColumn(name = "ROL_ID"))
	private Set<Role> roles = new HashSet<Role>(0);

	/**
	 * 可访问资源的URL，逗号分隔；登录时填写
	 */
	@Transient
	private String auth;

	/**
	 * 所属机构信息（OrgInfo）；登录时填写
	 */
	@Transient
	private Object orgInfo;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getUsName() {
		return usName;
	}

	/**
	 * Lazy, so reading the employee's fields outside an open Hibernate session, for example from
	 * the principal after login, can fail with LazyInitializationException.
	 */
	public Employee getEmp() {
		return emp;
	}

	/**
	 * Returns the live mapped set, so changes to it are written to AUTH_USER_ROLE when the session
	 * flushes.
	 */
	public Set<Role> getRoles() {
		return roles;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public Object getOrgInfo() {
		return orgInfo;
	}

	public void setOrgInfo(Object orgInfo) {
		this.orgInfo = orgInfo;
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
