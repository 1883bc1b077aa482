package com.obvario.core.manager;

import com.obvario.core.dao.hibernate.query.QueryObject;

import java.util.Collection;
import java.util.List;

/**
 * 通用业务管理接口
 */
public interface BaseManager<T> {

	/** 按主键取实体，不存在返回 null */
	T get(String id);

	/** 按主键取任意类的实体，不存在返回 null */
	<E> E get(String id, Class<E> clazz);

	/** 保存或更新（主键为空时新增） */
	void save(T entity);

	/** 逐个保存或更新 */
	void save(Collection<T> entities);

	/** 删除 clazz 中主键为 id 的实体 */
	void remove(String id, Class<?> clazz);

	/** HQL 查询，params 依次绑定到位置参数 ? */
	@SuppressWarnings("rawtypes")
	List findByHql(String hql, Object[] params);

	/** 按查询对象查询（实体类为 query.getEntityClass()） */
	@SuppressWarnings("rawtypes")
	List findByQuery(QueryObject query);
}
