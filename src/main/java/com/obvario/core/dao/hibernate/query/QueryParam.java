package com.obvario.core.dao.hibernate.query;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件：属性/操作符/值，或原生 SQL 片段，及用 and 连接的子条件
 */
public class QueryParam {

	String property;

	String operator;

	Object value;

	String sql;

	final List<QueryParam> ands = new ArrayList<QueryParam>();

	/** 空条件，子条件用 and 加入 */
	public QueryParam() {
	}

	/**
	 * 原生 SQL 条件（Oracle 语法，表名/列名）；其中不带前缀的列（如 ID）指查询实体的主表
	 */
	public QueryParam(String sql) {
		this.sql = sql;
	}

	/**
	 * 属性条件；property 可为嵌套路径（如 org.objId），operator 为 "="、"&gt;="、"&lt;="
	 */
	public QueryParam(String property, String operator, Object value) {
		this.property = property;
		this.operator = operator;
		this.value = value;
	}

	public QueryParam and(QueryParam param) {
		ands.add(param);
		return this;
	}
}
