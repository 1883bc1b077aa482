/*
 * Maps a role to AUTH_ROLE with an English code and a Chinese name. Users and resources are linked
 * to it through join tables owned by User.roles and Resource.roles, and because Role.users is the
 * inverse side, adding a user to that set alone writes nothing to AUTH_USER_ROLE.
 */
package com.obvario.srplatform.auth.domain;

import com.obvario.core.model.GpcBaseObject;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 角色
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "AUTH_ROLE")
public class Role implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Property access lets Hibernate take the ID from getObjId without initializing a lazy Role
	 * proxy.
	 */
	@Id
	@AccessType("property")
	@Column(name = "ROL_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 英文名称(编码)
	 */
	@Column(name = "ROL_EN_NAME")
	private String enName;

	/**
	 * 中文名称
	 */
	@Column(name = "ROL_CH_NAME")
	private String chName;

	/**
	 * 拥有该角色的用户（由User.roles维护）
	 */
	@ManyToMany(mappedBy = "roles")
	private Set<User> users = new HashSet<User>(0);

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getChName() {
		return chName;
	}

	/**
	 * 不保存创建时间
	 */
	public Date getCreateTime() {
		return null;
	}

	/**
	 * The value is dropped, so getCreateTime stays null.
	 */
	public void setCreateTime(Date createTime) {
	}
}
