/*
 * Holds one page of query results: the start row offset, the rows per page and the total row count
 * across all pages. The row data itself comes from the inherited BasePage.
 */
package com.obvario.core.utils;

/**
 * 分页：起始行偏移、每页行数、总行数与数据
 */
public class Page<T> extends BasePage {

	private int start;

	private int pageSize;

	private int total;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/** 每页行数，0 表示不分页 */
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
