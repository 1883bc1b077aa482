/*
 * Hibernate entity for one work item addressed to one receiver. It is linked to a plan node
 * through bizId and to that node's project through parentBizId. Its status holds STATUS_WAIT or
 * STATUS_FINISH, and the finish user, org and time columns sit beside it with separate setters.
 * Creator columns are insert-only and hold plain id strings, not associations.
 */
package com.obvario.epp.worktask.domain;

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
 * 待处理工作任务,每个接收者一条
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
@Table(name = "ECP_WAITPROC_WORK_TASK")
public class WaitprocWorkTask implements GpcBaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * 未处理
	 */
	public static final String STATUS_WAIT = "0";

	/**
	 * 已处理
	 */
	public static final String STATUS_FINISH = "1";

	@Id
	@Column(name = "WORK_TASK_ID", length = 36)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid.hex")
	private String objId;

	/**
	 * 任务代码
	 */
	@Column(name = "WORKTASK_CODE")
	private String worktaskCode;

	/**
	 * 任务名称
	 */
	@Column(name = "WORKTASK_NAME")
	private String worktaskName;

	/**
	 * 业务ID(项目计划节点ID)
	 */
	@Column(name = "BIZ_ID")
	private String bizId;

	/**
	 * 上级业务ID(项目ID)
	 */
	@Column(name = "PARENT_BIZ_ID")
	private String parentBizId;

	/**
	 * 处理地址,多个以逗号分隔
	 */
	@Column(name = "URL")
	private String url;

	/**
	 * 接收者ID
	 */
	@Column(name = "RECEIVER_ID")
	private String receiverId;

	/**
	 * 接收者类型:USER、ORG、ALL
	 */
	@Column(name = "RECEIVER_TYPE")
	private String receiverType;

	/**
	 * 状态:0未处理,1已处理
	 */
	@Column(name = "STATUS")
	private String status;

	/**
	 * updatable=false keeps the values written at insert; later changes to these fields are not
	 * saved.
	 */
	@Column(name = "CREATE_USER_ID", updatable = false)
	private String createUser;

	@Column(name = "CREATE_TIME", updatable = false)
	private Date createTime;

	/**
	 * Nothing here sets the finish fields together with status, so callers set each one.
	 */
	@Column(name = "FINISH_USER_ID")
	private String finishUser;

	@Column(name = "FINISH_ORG_ID")
	private String finishOrg;

	@Column(name = "FINISH_TIME")
	private Date finishTime;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Apart from objId and createTime, every field has only a setter. JSON output of this entity
	 * shows just those two, while HQL still reads the other fields by property name.
	 */
	public void setWorktaskCode(String worktaskCode) {
		this.worktaskCode = worktaskCode;
	}

	public void setWorktaskName(String worktaskName) {
		this.worktaskName = worktaskName;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public void setParentBizId(String parentBizId) {
		this.parentBizId = parentBizId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setFinishUser(String finishUser) {
		this.finishUser = finishUser;
	}

	public void setFinishOrg(String finishOrg) {
		this.finishOrg = finishOrg;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}

}
