/*
 * Mutable bean holding the three parts of a query. The root condition starts as an empty
 * QueryParam, so callers can call and() on getQueryParam() right away; the entity class and
 * projections stay null until they are set.
 */
package com.obvario.core.dao.hibernate.query;

/**
 * 查询对象实现；新建时带一个空的根条件
 */
public class QueryObjectBase<T> implements QueryObject<T> {

	private Class<T> entityClass;

	/**
	 * Setting this to null removes every condition from the query.
	 */
	private QueryParam queryParam = new QueryParam();

	private QueryProjections queryProjections;

	public Class<T> getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	public QueryParam getQueryParam() {
		return queryParam;
	}

	public void setQueryParam(QueryParam queryParam) {
		this.queryParam = queryParam;
	}

	public QueryProjections getQueryProjections() {
		return queryProjections;
	}

	public void setQueryProjections(QueryProjections queryProjections) {
		this.queryProjections = queryProjections;
	}
}
