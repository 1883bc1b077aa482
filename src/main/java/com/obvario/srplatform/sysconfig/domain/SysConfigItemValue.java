/*
 * Maps one value of a configuration item to SYS_CONFIG_ITEM_VALUE and references its item through
 * the ITEM_ID column. The item link is lazy and optional, so a value row may have no item.
 */
package com.obvario.srplatform.sysconfig.domain;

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
 * 系统配置项的值
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "SYS_CONFIG_ITEM_VALUE")
public class SysConfigItemValue implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here limits an item to one value. When several exist, SysConfigManagerImpl returns
	 * just the first row its unordered query yields.
	 */
	@Id
	@Column(name = "VALUE_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 所属配置项
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "ITEM_ID")
	@BatchSize(size = 15)
	private SysConfigItem item;

	/**
	 * 值
	 */
	@Column(name = "ITEM_VALUE")
	private String value;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	/**
	 * Stored and returned as plain text, whatever the item means.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 不保存创建时间
	 */
	public Date getCreateTime() {
		return null;
	}

	/**
	 * The argument is ignored, so getCreateTime stays null.
	 */
	public void setCreateTime(Date createTime) {
	}
}
