/*
 * Holds the parameters handed along when a workflow node is processed, covering business identity,
 * audit outcome, the users and roles who audit or view, a proxy, the next node number and
 * counter-sign exit settings. Most members are plain accessors. A few getters supply defaults in
 * place of null. Two setters check their input and throw WorkFlowException before storing
 * anything. The free-form param map can be turned into a typed object through
 * BeanUtil.mapToObject.
 */
package com.obvario.workFlow.model;

import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.BeanUtil;
import com.obvario.workFlow.exception.WorkFlowException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程表单参数
 */
public class NodeParam {

	private String bizId;

	private String bizName;

	private String bizType;

	private String auditOpinion;

	/**
	 * Both user lists start empty rather than null, so callers can add to them directly;
	 * setAuditUsers and setViewUsers can still replace either list with null.
	 */
	private List<User> auditUsers = new ArrayList<User>();

	private List<User> viewUsers = new ArrayList<User>();

	private Role proxyRole;

	private User proxyUser;

	/**
	 * Holds 0 until a caller sets a node number.
	 */
	private int nextNodeNo = 0;

	private Role auditRole;

	private Role viewRole;

	/**
	 * 流程流转传递参数
	 */
	private String requestStr;

	/**
	 * Starts at 1. setVersion(null) is accepted, but getVersion turns it back into 1.
	 */
	private Integer version = 1;

	/**
	 * Audit history recording and take-back both start enabled, so a caller must switch them off
	 * explicitly.
	 */
	private boolean isEnableAuditHistory = true;

	private String disposeResult;

	private String auditResult;

	private boolean isTakeBack = true;

	private String nodeFormId;

	private String nodeId;

	private String extendParam;

	private String relatingId;

	/**
	 * param and resParam start as empty maps. getObject(Class) reads param, so entries placed here
	 * become properties of the mapped object.
	 */
	private Map<String, String> param = new HashMap<String, String>(0);

	private Map<String, String> resParam = new HashMap<String, String>(0);

	private String nodeType;

	/**
	 * 会签节点结束后跳转到的抄送查阅节点编号
	 */
	private int exitViewNodeNo;

	/**
	 * 会签节点结束后跳转到的节点，其后跳转到exitViewNodeNo，此项为空时直接跳转到exitViewNodeNo
	 */
	private int exitCounterSignNodeNo;

	/**
	 * 会签节点结束的百分比
	 */
	private Float passPollRadix = 100F;

	/**
	 * 执行方式 auto 或 manual
	 */
	private String executeType = "manual";

	/**
	 * 会签节点是否自动重启
	 */
	private boolean autoRestartCounterSign = false;

	/**
	 * 会签节点结束时是否直接跳转到抄送查阅节点
	 */
	private boolean exitNodeToView = false;

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public Map<String, String> getParam() {
		return param;
	}

	public void setParam(Map<String, String> param) {
		this.param = param;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getBizName() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	public List<User> getAuditUsers() {
		return auditUsers;
	}

	public void setAuditUsers(List<User> auditUsers) {
		this.auditUsers = auditUsers;
	}

	public List<User> getViewUsers() {
		return viewUsers;
	}

	public void setViewUsers(List<User> viewUsers) {
		this.viewUsers = viewUsers;
	}

	public int getNextNodeNo() {
		return nextNodeNo;
	}

	public void setNextNodeNo(int nextNodeNo) {
		this.nextNodeNo = nextNodeNo;
	}

	public String getRequestStr() {
		// A missing requestStr is reported as an empty string, so callers can concatenate or parse
		// it without a null check.
		if (requestStr == null) {
			return "";
		} else
			return requestStr;
	}

	public void setRequestStr(String requestStr) {
		this.requestStr = requestStr;
	}

	public Integer getVersion() {
		// Repairs a null left by setVersion(null) by storing 1 back into the field, so this getter
		// never returns null.
		if (version == null) {
			version = 1;
		}
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public boolean isEnableAuditHistory() {
		return isEnableAuditHistory;
	}

	public void setEnableAuditHistory(boolean isEnableAuditHistory) {
		this.isEnableAuditHistory = isEnableAuditHistory;
	}

	public String getDisposeResult() {
		return disposeResult;
	}

	public void setDisposeResult(String disposeResult) {
		this.disposeResult = disposeResult;
	}

	public String getExtendParam() {
		return extendParam;
	}

	public void setExtendParam(String extendParam) {
		this.extendParam = extendParam;
	}

	public boolean isTakeBack() {
		return isTakeBack;
	}

	public void setTakeBack(boolean isTakeBack) {
		this.isTakeBack = isTakeBack;
	}

	public String getRelatingId() {
		return relatingId;
	}

	public void setRelatingId(String relatingId) {
		this.relatingId = relatingId;
	}

	public Map<String, String> getResParam() {
		return resParam;
	}

	public void setResParam(Map<String, String> resParam) {
		this.resParam = resParam;
	}

	public String getNodeFormId() {
		return nodeFormId;
	}

	public void setNodeFormId(String nodeFormId) {
		this.nodeFormId = nodeFormId;
	}

	public Role getAuditRole() {
		return auditRole;
	}

	public void setAuditRole(Role auditRole) {
		this.auditRole = auditRole;
	}

	public Role getViewRole() {
		return viewRole;
	}

	public void setViewRole(Role viewRole) {
		this.viewRole = viewRole;
	}

	public String getAuditResult() {
		return auditResult;
	}

	public void setAuditResult(String auditResult) {
		this.auditResult = auditResult;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public Role getProxyRole() {
		return proxyRole;
	}

	public void setProxyRole(Role proxyRole) {
		this.proxyRole = proxyRole;
	}

	public User getProxyUser() {
		return proxyUser;
	}

	public void setProxyUser(User proxyUser) {
		this.proxyUser = proxyUser;
	}

	public int getExitViewNodeNo() {
		return exitViewNodeNo;
	}

	public void setExitViewNodeNo(int exitViewNodeNo) {
		this.exitViewNodeNo = exitViewNodeNo;
	}

	/**
	 * Both exit node numbers are primitive ints, so an unset value reads as 0 rather than null.
	 */
	public int getExitCounterSignNodeNo() {
		return exitCounterSignNodeNo;
	}

	public void setExitCounterSignNodeNo(int exitCounterSignNodeNo) {
		this.exitCounterSignNodeNo = exitCounterSignNodeNo;
	}

	public Float getPassPollRadix() {
		return passPollRadix;
	}

	public void setPassPollRadix(Float passPollRadix) {
		// The Float is unboxed for both tests, so a null argument throws NullPointerException.
		// Only exactly 0 and values above 100 are rejected: 100 is stored, while 0 and 100.5
		// throw. On a throw the field keeps its previous value, which is 100 by default.
		if (0 == passPollRadix || passPollRadix > 100) {
			throw new WorkFlowException("param passPollRadix is required [1~100]");
		} else {
			this.passPollRadix = passPollRadix;
		}
	}

	public String getExecuteType() {
		return executeType;
	}

	public void setExecuteType(String executeType) {
		// Null and empty strings are rejected before the value check, with the same message as an
		// unknown value.
		if (executeType == null || "".equals(executeType)) {
			throw new WorkFlowException("param executeType is required [auto] or [manual]");
		} else {
			// Matching is exact and case-sensitive: "auto" is stored, but "Auto" or " auto"
			// throws, and the field keeps "manual" or its earlier value.
			if ("auto".equals(executeType) || "manual".equals(executeType)) {
				this.executeType = executeType;
			} else {
				throw new WorkFlowException("param executeType is required [auto] or [manual]");
			}
		}
	}

	public boolean isAutoRestartCounterSign() {
		return autoRestartCounterSign;
	}

	public void setAutoRestartCounterSign(boolean autoRestartCounterSign) {
		this.autoRestartCounterSign = autoRestartCounterSign;
	}

	public boolean isExitNodeToView() {
		return exitNodeToView;
	}

	public void setExitNodeToView(boolean exitNodeToView) {
		this.exitNodeToView = exitNodeToView;
	}

	/**
	 * Maps this object's own param map onto an instance of c through BeanUtil; BeanUtil decides
	 * how unknown keys and failed conversions are handled.
	 */
	public <T> T getObject(Class<T> c) {
		return BeanUtil.mapToObject(getParam(), c);
	}

	/**
	 * Does the same mapping from a caller-supplied map and ignores this object's param.
	 */
	public <T> T getObject(Map<String, String> param, Class<T> c) {
		return BeanUtil.mapToObject(param, c);
	}

}
