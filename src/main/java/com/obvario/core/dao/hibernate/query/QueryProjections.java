/*
 * Holds the projected property paths, the sort paths and their descending flags, which
 * QueryExecutor reads.
 */
package com.obvario.core.dao.hibernate.query;

/**
 * 查询列（属性路径，结果行按此顺序）与排序
 */
public class QueryProjections {

	private String[] property;

	/**
	 * Sort paths that have no matching descFlag entry sort ascending.
	 */
	private String[] orderProperty;

	private boolean[] descFlag;

	public String[] getProperty() {
		return property;
	}

	public void setProperty(String[] property) {
		this.property = property;
	}

	public String[] getOrderProperty() {
		return orderProperty;
	}

	public void setOrderProperty(String[] orderProperty) {
		this.orderProperty = orderProperty;
	}

	/** 与 orderProperty 一一对应，true 为倒序 */
	public boolean[] getDescFlag() {
		return descFlag;
	}

	public void setDescFlag(boolean[] descFlag) {
		this.descFlag = descFlag;
	}
}
