/*
 * Maps one link between two process instance nodes in WF_PROCESS_NODE_INS_RELATION, holding lazy
 * many-to-one references to the previous node and the current node by their keys.
 */
package com.obvario.workFlow.domain;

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

import org.hibernate.annotations.GenericGenerator;

/**
 * 流程实例节点关系(上一节点与本节点)
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "WF_PROCESS_NODE_INS_RELATION")
public class ProcessInstanceNodeRelation implements GpcBaseObject {

	/**
	 * 主键ID
	 */
	@Id
	@Column(name = "RELATION_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 上一节点
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PRE_NODE_INS_ID")
	private ProcessInstanceNode preNode;

	/**
	 * 本节点
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "THIS_NODE_INS_ID")
	private ProcessInstanceNode thisNode;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	/**
	 * Either side may be set alone; with dynamicInsert, a null node leaves its join column out of
	 * the insert.
	 */
	public void setPreNode(ProcessInstanceNode preNode) {
		this.preNode = preNode;
	}

	public void setThisNode(ProcessInstanceNode thisNode) {
		this.thisNode = thisNode;
	}

	/**
	 * 不保存创建时间
	 */
	public Date getCreateTime() {
		return null;
	}

	/**
	 * Discards its argument, so any time a caller assigns is lost; because the mapping sits on
	 * fields, these methods add no column.
	 */
	public void setCreateTime(Date createTime) {
	}
}
