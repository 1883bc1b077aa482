/*
 * Maps a function page to AUTH_RESOURCE with its URL, a lazily loaded parent that forms a resource
 * tree, and the roles allowed to open it. Resource owns the AUTH_ROLE_RESOURCE join table, so role
 * links are written from this side, while path is a display string kept only in memory.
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
import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 资源(功能页面)
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "AUTH_RESOURCE")
public class Resource implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Property access means getObjId on a lazy parent proxy returns the ID without loading the
	 * parent row.
	 */
	@Id
	@AccessType("property")
	@Column(name = "RES_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 资源名称
	 */
	@Column(name = "RES_NAME")
	private String name;

	/**
	 * 页面地址
	 */
	@Column(name = "RES_URL")
	private String url;

	/**
	 * 上级资源
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "RES_PARENT_ID")
	@BatchSize(size = 15)
	private Resource parent;

	/**
	 * 显示用的上级路径(如"A——>B——>C")，不保存
	 */
	@Transient
	private String path;

	/**
	 * 可访问该资源的角色
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "AUTH_ROLE_RESOURCE", joinColumns = @JoinColumn(name = "RES_ID"), inverseJoinColumns = @JoinColumn(name = "ROL_ID"))
	private Set<Role> roles = new HashSet<Role>(0);

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns a lazy proxy whose fields can be read only while the Hibernate session is open. Null
	 * marks a top-level resource.
	 */
	public Resource getParent() {
		return parent;
	}

	/**
	 * Null until some caller fills it, and a reload from the database starts it as null again.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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
