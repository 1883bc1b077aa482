/*
 * Plain bean for the dhtmlxTree request parameters; DHtmlTreeUtils reads id and treeName.
 */
package com.obvario.core.tree;

/**
 * dhtmlxTree请求参数：id为展开的节点ID（空或"0"为顶层），action为动作，treeName为树标题
 */
public class DHtmlTree {

	private String id;

	private String action;

	private String treeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTreeName() {
		return treeName;
	}

	public void setTreeName(String treeName) {
		this.treeName = treeName;
	}
}
