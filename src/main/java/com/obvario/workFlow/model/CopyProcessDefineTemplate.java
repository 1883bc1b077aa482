/*
 * Carries the parameters for copying a process definition template. It inherits every template
 * field and adds source and target values for node names and node URLs, each pair with its own
 * replace-type string. The class holds no logic and checks none of these values, so whatever reads
 * it decides how the pairs and replace types are applied.
 */
package com.obvario.workFlow.model;

import com.obvario.workFlow.domain.ProcessDefineTemplate;

/**
 * 流程定义模板复制参数对象
 */
public class CopyProcessDefineTemplate extends
		ProcessDefineTemplate {

	/**
	 * resNodeName and tarNodeName form the pair for node names, and nodeNameReplaceType is a free
	 * string that is not validated here.
	 */
	private String resNodeName;

	private String tarNodeName;

	private String nodeNameReplaceType;

	/**
	 * URLs use their own pair and their own nodeUrlReplaceType, so names and URLs can be handled
	 * with different replace types in one copy.
	 */
	private String resNodeUrl;

	private String tarNodeUrl;

	private String nodeUrlReplaceType;

	public String getResNodeName() {
		return resNodeName;
	}

	public void setResNodeName(String resNodeName) {
		this.resNodeName = resNodeName;
	}

	public String getTarNodeName() {
		return tarNodeName;
	}

	public void setTarNodeName(String tarNodeName) {
		this.tarNodeName = tarNodeName;
	}

	public String getNodeNameReplaceType() {
		return nodeNameReplaceType;
	}

	public void setNodeNameReplaceType(String nodeNameReplaceType) {
		this.nodeNameReplaceType = nodeNameReplaceType;
	}

	public String getResNodeUrl() {
		return resNodeUrl;
	}

	public void setResNodeUrl(String resNodeUrl) {
		this.resNodeUrl = resNodeUrl;
	}

	public String getTarNodeUrl() {
		return tarNodeUrl;
	}

	public void setTarNodeUrl(String tarNodeUrl) {
		this.tarNodeUrl = tarNodeUrl;
	}

	public String getNodeUrlReplaceType() {
		return nodeUrlReplaceType;
	}

	public void setNodeUrlReplaceType(String nodeUrlReplaceType) {
		this.nodeUrlReplaceType = nodeUrlReplaceType;
	}

}
