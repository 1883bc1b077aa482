/*
 * Contract for a query description: the entity class, a root condition tree, and optional output
 * columns and ordering, all read by QueryExecutor.
 */
package com.obvario.core.dao.hibernate.query;

/**
 * 查询对象：实体类、条件与投影/排序
 */
public interface QueryObject<T> {

	Class<T> getEntityClass();

	void setEntityClass(Class<T> entityClass);

	QueryParam getQueryParam();

	void setQueryParam(QueryParam queryParam);

	QueryProjections getQueryProjections();

	void setQueryProjections(QueryProjections queryProjections);
}
