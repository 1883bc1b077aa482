/*
 * Maps a reusable approval phrase in WF_LANGUAGE_EXAMINATION, with a hex UUID key and field access
 * by Hibernate. Its creator and creation time are marked updatable = false, so Hibernate writes
 * them only on insert.
 */
package com.obvario.workFlow.domain;

import com.obvario.core.model.GpcBaseObject;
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

import org.hibernate.annotations.GenericGenerator;

/**
 * 常用审批用语
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "WF_LANGUAGE_EXAMINATION")
public class LanguageManage implements GpcBaseObject {

	/**
	 * 主键ID
	 */
	@Id
	@Column(name = "ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 用语内容
	 */
	@Column(name = "CONTENT")
	private String content;

	/**
	 * 创建人
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CREATE_USER", updatable = false)
	private User createUser;

	/**
	 * 创建时间
	 */
	@Column(name = "CREATE_TIME", updatable = false)
	private Date createTime;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Meant for a new row; on a row that already exists, a changed creator stays in memory but no
	 * UPDATE writes it, because of updatable = false.
	 */
	public void setCreateUser(User createUser) {
		this.createUser = createUser;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Same rule as the creator: only the first insert stores this time, and later changes never
	 * reach the table.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
