/*
 * Serializable holder for an organization id, which is set once in the constructor and can only be
 * read afterwards.
 */
package com.obvario.bizplatform.organization.domain;

import java.io.Serializable;

/**
 * 登录用户所属的机构(公司，没有公司时为部门)
 */
public class OrgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objId;

	public OrgInfo(String objId) {
		this.objId = objId;
	}

	public String getObjId() {
		return objId;
	}
}
