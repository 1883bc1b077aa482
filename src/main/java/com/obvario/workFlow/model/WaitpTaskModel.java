/*
 * Describes one entry in a user's pending, handled or finished workflow list. It records the node
 * and instance it refers to, the business identity, who executes it at company, department, role
 * and user level, start and end dates, a URL and display flags. It is a plain data holder with no
 * logic. Extra values go into the param map, which can be reached only through its getter.
 */
package com.obvario.workFlow.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 流程待办/已办/办结model
 */
public class WaitpTaskModel {

	private String nodeId;

	private String insId;

	private String bizId;

	private String relatingId;

	private String bizType;

	/**
	 * 审核或抄送
	 */
	private String processType;

	private String bizName;

	private String nodeName;

	/**
	 * Unlike NodeParam's version, this Integer has no default and may be null.
	 */
	private Integer version;

	/**
	 * disposeResult holds the raw result and disposeResultEnum the display text; each is set
	 * separately, and nothing here keeps the two in step.
	 */
	private String disposeResult;

	/**
	 * 默认返回的状态（中文）
	 */
	private String disposeResultEnum;

	/**
	 * The four execute ids are independent strings; none is required or checked against the
	 * others.
	 */
	private String executeCompanyId;

	private String executeDeptId;

	private String executeRoleId;

	private String executeUserId;

	/**
	 * Dates are stored by reference, so a caller who changes a Date after setting it also changes
	 * this model.
	 */
	private Date startDate;

	private Date endDate;

	private String url;

	/**
	 * This is a Boolean wrapper, so it can be null as well as true or false, and callers that
	 * unbox getIsShowTodo must handle null.
	 */
	private Boolean isShowTodo;

	/**
	 * status is a free string that no member here sets or checks apart from its setter.
	 */
	private String status;

	/**
	 * 其他参数
	 */
	private Map<String, String> param = new HashMap<String, String>(0);

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getInsId() {
		return insId;
	}

	public void setInsId(String insId) {
		this.insId = insId;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getRelatingId() {
		return relatingId;
	}

	public void setRelatingId(String relatingId) {
		this.relatingId = relatingId;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getBizName() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getDisposeResult() {
		return disposeResult;
	}

	public void setDisposeResult(String disposeResult) {
		this.disposeResult = disposeResult;
	}

	public String getExecuteCompanyId() {
		return executeCompanyId;
	}

	public void setExecuteCompanyId(String executeCompanyId) {
		this.executeCompanyId = executeCompanyId;
	}

	public String getExecuteDeptId() {
		return executeDeptId;
	}

	public void setExecuteDeptId(String executeDeptId) {
		this.executeDeptId = executeDeptId;
	}

	public String getExecuteRoleId() {
		return executeRoleId;
	}

	public void setExecuteRoleId(String executeRoleId) {
		this.executeRoleId = executeRoleId;
	}

	public String getExecuteUserId() {
		return executeUserId;
	}

	public void setExecuteUserId(String executeUserId) {
		this.executeUserId = executeUserId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * There is no setter, so extra values are added by changing the returned map in place; it
	 * starts empty and no member here reassigns it.
	 */
	public Map<String, String> getParam() {
		return param;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getDisposeResultEnum() {
		return disposeResultEnum;
	}

	public void setDisposeResultEnum(String disposeResultEnum) {
		this.disposeResultEnum = disposeResultEnum;
	}

	/**
	 * Named getIsShowTodo rather than isShowTodo, so bean introspection exposes it as the property
	 * isShowTodo.
	 */
	public Boolean getIsShowTodo() {
		return isShowTodo;
	}

	public void setIsShowTodo(Boolean isShowTodo) {
		this.isShowTodo = isShowTodo;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
