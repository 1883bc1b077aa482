package com.obvario.core.service;

import com.obvario.core.dao.hibernate.query.QueryObject;
import com.obvario.core.utils.Page;

import java.util.List;

/**
 * 通用服务接口
 */
public interface BaseGenericService<T> {

	/** 按主键取实体，不存在返回 null */
	T get(String id);

	/** 按主键取任意类的实体，不存在返回 null */
	<E> E get(String id, Class<E> clazz);

	/** 保存或更新（主键为空时新增），返回该实体 */
	T save(T entity);

	/** 保存或更新一个实体，或集合中的每个实体 */
	void save(Object entityOrCollection, Class<?> clazz);

	/** 删除 clazz 中主键为 id 的实体（先调用 onBeforeRemove） */
	void remove(String id, Class<?> clazz);

	/** 按查询对象查询（实体类为 query.getEntityClass()）；有投影列时每行为 Object[] */
	@SuppressWarnings("rawtypes")
	List findByQuery(QueryObject query);

	/** 分页查询：start 为起始行偏移，pageSize 为每页行数；count 为 true 时求总行数 */
	@SuppressWarnings("rawtypes")
	Page findByQuery(QueryObject query, boolean count, int start, int pageSize);
}
