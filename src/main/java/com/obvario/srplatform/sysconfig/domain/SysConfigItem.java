/*
 * Maps a configuration item, identified by a code and a name, to SYS_CONFIG_ITEM. Its values live
 * in SysConfigItemValue rows that point back to it, and SysConfigManagerImpl looks values up by
 * this code.
 */
package com.obvario.srplatform.sysconfig.domain;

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
 * 系统配置项
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "SYS_CONFIG_ITEM")
public class SysConfigItem implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's uuid.hex strategy generates the ID on first save. No uniqueness is declared on
	 * the code here, so if two items share a code, the lookup by code sees the values of all of
	 * them.
	 */
	@Id
	@Column(name = "ITEM_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 配置项编码
	 */
	@Column(name = "ITEM_CODE")
	private String code;

	/**
	 * 配置项名称
	 */
	@Column(name = "ITEM_NAME")
	private String name;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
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
