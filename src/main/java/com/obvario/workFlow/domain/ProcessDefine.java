/*
 * Persists a process definition in WF_PROCESS_DEFINE together with its set of ProcessDefNode
 * steps. The steps are joined through the PROCES_DEF_ID column on the node side and are saved or
 * updated along with the definition. The node collection is extra-lazy, so Hibernate can answer
 * some collection queries without loading every node, but iterating it loads them. The lookup
 * methods scan that set: findDefNodesByNo picks the nodes at one step number, and
 * findDefNodesIsView and findDefNodesNotView split that result by whether the audit type is the
 * view type. Creation time and creator are written on insert only.
 */
package com.obvario.workFlow.domain;

import com.obvario.core.model.GpcBaseObject;
import com.obvario.workFlow.common.WorkFlowEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * 流程定义
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "WF_PROCESS_DEFINE")
public class ProcessDefine implements GpcBaseObject {

	/**
	 * 主键ID
	 */
	@Id
	@Column(name = "PROCESS_DEF_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 流程名称
	 */
	@Column(name = "PROCESS_DEF_NAME")
	private String processDefName;

	/**
	 * 业务类型
	 */
	@Column(name = "BIZ_TYPE")
	private String bizType;

	/**
	 * 业务ID
	 */
	@Column(name = "BIZ_ID")
	private String bizId;

	/**
	 * 状态(0为启用，1为停用)
	 */
	@Column(name = "STATUS")
	private String status;

	/**
	 * 创建时间
	 */
	@Column(name = "CREATE_TIME", updatable = false)
	private Date createTime;


	/**
	 * 创建用户
	 */
	@Column(name = "CREATE_USER_ID", updatable = false)
	private String CreateUser;

	/**
	 * 更改时间
	 */
	@Column(name = "MODIFY_TIME")
	private Date modifyTime;

	/**
	 * 修改用户
	 */
	@Column(name = "MODIFY_USER_ID")
	private String modifyUser;

	/**
	 * 流程类型
	 */
	@Column(name = "PROCESS_TYPE")
	private String processType;

	/**
	 * 流程实例名称描述规则
	 */
	@Column(name = "PROCESS_INSTANCE_NAME")
	private String processInstanceName;

	/**
	 * 流程节点
	 */
	@LazyCollection(LazyCollectionOption.EXTRA)
	@OneToMany
	@Cascade({CascadeType.SAVE_UPDATE})
	@JoinColumn(name = "PROCES_DEF_ID")
	private Set<ProcessDefNode> defNodeSet = new HashSet<ProcessDefNode>(0);
	
	/**
	 * 待办适配器
	 */
	@Column(name = "WAITP_TASK_ADAPTER")
	private String waitpTaskAdapter;
	
	/**
	 * 处置结果枚举列表
	 */
	@Column(name = "DISPOSE_RESULT_ENUM")
	private String disposeResultEnum;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getBizType() {
		return bizType;
	}

	/**
	 * Stores its argument into bizType despite the parameter name; processType has its own setter.
	 */
	public void setBizType(String processType) {
		this.bizType = processType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * CREATE_TIME is not updatable, so a value set after the row exists stays on the object but is
	 * never written by an update.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return CreateUser;
	}

	/**
	 * Writes the capitalized CreateUser field; like createTime, its column is only written on
	 * insert.
	 */
	public void setCreateUser(String createUser) {
		CreateUser = createUser;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getModifyUser() {
		return modifyUser;
	}

	public void setModifyUser(String modifyUser) {
		this.modifyUser = modifyUser;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	@Override
	public String toString() {
		// String.valueOf keeps a null name from failing the StringBuilder constructor and prints
		// it as null. For name 请假 and bizType HR the result is 请假(HR).
		return new StringBuilder(String.valueOf(processDefName)).append("(").append(bizType).append(")")
				.toString();
	}

	/**
	 * Returns the held set itself, so nodes added through it are picked up by the save-update
	 * cascade when the definition is saved.
	 */
	public Set<ProcessDefNode> getDefNodeSet() {
		return defNodeSet;
	}

	public void setDefNodeSet(Set<ProcessDefNode> defNodeSet) {
		this.defNodeSet = defNodeSet;
	}

	/**
	 * Only 0 (启用) and 1 (停用) have labels; null, empty or any other value returns an empty string.
	 */
	public String getStatusCN() {
		if (status != null && !"".equals(status)) {
			if ("0".equals(status)) {
				return "启用";
			} else if ("1".equals(status)) {
				return "停用";
			}
		}
		return "";
	}

	public String getProcessInstanceName() {
		return processInstanceName;
	}

	public void setProcessInstanceName(String processInstanceName) {
		this.processInstanceName = processInstanceName;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getWaitpTaskAdapter() {
		return waitpTaskAdapter;
	}

	public void setWaitpTaskAdapter(String waitpTaskAdapter) {
		this.waitpTaskAdapter = waitpTaskAdapter;
	}
	
	/**
	 * 通过节点序号获取流程定义节点
	 */
	public List<ProcessDefNode> findDefNodesByNo(int nodeNo) {
		// Scans every node in the set and keeps those whose sort number equals nodeNo. Several
		// nodes can share a number and all of them are returned, in no defined order, and no match
		// gives an empty list. Each call iterates the whole collection, loading it if needed.
		List<ProcessDefNode> defNodes = new ArrayList<ProcessDefNode>();
		for (ProcessDefNode defNode : getDefNodeSet()) {
			if (nodeNo == defNode.getNodeSort()) {
				defNodes.add(defNode);
			}
		}
		return defNodes;
	}
	/**
	 * 获取需要查阅的办理人员
	 */
	public List<ProcessDefNode> findDefNodesIsView(int nodeNo) {
		// Starts from all nodes at this step and keeps only those whose audit type equals
		// WorkFlowEnum.AUDIT_TYPE_VIEW, the ones that are only to be viewed.
		List<ProcessDefNode> defNodes = findDefNodesByNo(nodeNo);
		List<ProcessDefNode> list = new ArrayList<ProcessDefNode>(0);
		for(ProcessDefNode node : defNodes){
			if(node.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)){
				list.add(node);
			}
		}
		return list;
	}
	
	/**
	 * 获取去掉查阅的办理人员,只有需要办理的人员
	 */
	public List<ProcessDefNode> findDefNodesNotView(int nodeNo) {
		// Keeps the opposite nodes: those at this step whose audit type is not AUDIT_TYPE_VIEW, so
		// the result holds only the handlers who must act.
		List<ProcessDefNode> defNodes = findDefNodesByNo(nodeNo);
		List<ProcessDefNode> list = new ArrayList<ProcessDefNode>(0);
		for(ProcessDefNode node : defNodes){
			if(!node.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)){
				list.add(node);
			}
		}
		return list;
	}

	/**
	 * disposeResultEnum holds the list of disposal results as a single string; its format is not
	 * interpreted in this class.
	 */
	public String getDisposeResultEnum() {
		return disposeResultEnum;
	}

	public void setDisposeResultEnum(String disposeResultEnum) {
		this.disposeResultEnum = disposeResultEnum;
	}
	
	
}
