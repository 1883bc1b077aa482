/*
 * Base model holding workflow context for a business record: its ids, process instance, task,
 * audit status, opinion, user and free-form variables. Every field is marked @Transient, so an
 * entity extending it keeps these values out of its persisted columns. Extra string parameters are
 * gathered one at a time with addParam and later merged into a caller's map with
 * initWorkFlowParam, the only way they leave the object.
 */
package com.obvario.plugin.wflow.domain;

import com.obvario.srplatform.auth.domain.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Transient;

/**
 * 工作流数据对应父模型
 */
public class WorkFlowModel {
	//工作流审核结果,同意
	public static final String AUDIT_STATUS_PASS = "Y";
	//工作流审核结果,不同意
	public static final String AUDIT_STATUS_NO_PASS = "N";
	
	//业务表ID
	@Transient
	private String bizId;
	
	/**
	 * Extra string parameters that have no getter or setter. The map stays null until the first
	 * accepted addParam call.
	 */
	@Transient
	private Map<String,String> extendParam;
	
	//所属业务父ID
	@Transient
	private String parentBizId;
	//业务操作类型 如:新增、修改等...
	@Transient
	private String bizDoType;
	//当前操作的工作流程实例
	@Transient
	private String processInstanceKey;
	@Transient
	private String completeArgs;
	@Transient
	private String workFlowTaskId;
	@Transient
	private String workFlowUrl;
	@Transient
	private String workflowAuditStatus;
	@Transient
	private String opinion;
	@Transient
	private User user;
	@Transient
	private Date createTime;
	@Transient
	private String projectTaskId;
	
	@Transient
	private Map<String,Object> variables;
	
	
	public String getBizId() {
		return bizId;
	}
	public void setBizId(String bizId) {
		this.bizId = bizId;
	}
	public String getOpinion() {
		return opinion;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getWorkFlowUrl() {
		return workFlowUrl;
	}
	public void setWorkFlowUrl(String workFlowUrl) {
		this.workFlowUrl = workFlowUrl;
	}
	public String getWorkFlowTaskId() {
		return workFlowTaskId;
	}
	public void setWorkFlowTaskId(String workFlowTaskId) {
		this.workFlowTaskId = workFlowTaskId;
	}
	public String getWorkflowAuditStatus() {
		return workflowAuditStatus;
	}
	public void setWorkflowAuditStatus(String workflowAuditStatus) {
		this.workflowAuditStatus = workflowAuditStatus;
	}
	public String getParentBizId() {
		return parentBizId;
	}
	public void setParentBizId(String parentBizId) {
		this.parentBizId = parentBizId;
	}
	public String getProcessInstanceKey() {
		return processInstanceKey;
	}
	public void setProcessInstanceKey(String processInstanceKey) {
		this.processInstanceKey = processInstanceKey;
	}
	/**
	 * Returns the stored map itself, so callers that change it change this model's variables.
	 */
	public Map<String, Object> getVariables() {
		return variables;
	}
	public void setVariables(Map<String, Object> variables) {
		this.variables = variables;
	}
	public String getCompleteArgs() {
		return completeArgs;
	}
	public void setCompleteArgs(String completeArgs) {
		this.completeArgs = completeArgs;
	}
	public String getProjectTaskId() {
		return projectTaskId;
	}
	public void setProjectTaskId(String projectTaskId) {
		this.projectTaskId = projectTaskId;
	}
	public String getBizDoType() {
		return bizDoType;
	}
	public void setBizDoType(String bizDoType) {
		this.bizDoType = bizDoType;
	}
	
	/**
	 * Pairs with a null or empty key or value are silently dropped. For example,
	 * addParam("a","1").addParam("b","") leaves {a=1}. A repeated key replaces the earlier value,
	 * and returning this allows chained calls.
	 */
	public WorkFlowModel addParam(String key,String value){
		if(key!=null && !"".equals(key) && value!=null && !"".equals(value)){
			if(null == extendParam){
				extendParam= new HashMap<String, String>(1);
			}
			extendParam.put(key, value);
		}
		return this;
	}
	
	/**
	 * Does nothing when the target map is null or no parameters were added. Otherwise it copies
	 * every extra pair into param, overwriting keys already present there.
	 */
	public void initWorkFlowParam(Map<String,String> param){
		if(null == param || null == extendParam || extendParam.isEmpty()){
			return;
		}
		param.putAll(extendParam);
	}
	
}
