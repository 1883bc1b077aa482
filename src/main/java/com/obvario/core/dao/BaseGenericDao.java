/*
 * Contract for generic DAOs keyed by string ids: lookup by id, save-or-update of one entity or of
 * each element of a collection, and queries described by a QueryObject.
 */
package com.obvario.core.dao;

import com.obvario.core.dao.hibernate.query.QueryObject;

import java.util.List;

import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * 通用 DAO 接口
 */
public interface BaseGenericDao<T> {

	/** 按主键取实体，不存在返回 null */
	T get(String id);

	/** 按主键取任意类的实体，不存在返回 null */
	<E> E get(String id, Class<E> clazz);

	/** 保存或更新（主键为空时新增） */
	void save(T entity);

	/** 保存或更新一个实体，或集合中的每个实体 */
	void save(Object entityOrCollection, Class<?> clazz);

	/** 按查询对象查询实体 */
	List<T> findByQuery(QueryObject<T> query);

	/**
	 * Gives callers the underlying Hibernate template; BaseDaoJDBC throws here instead.
	 */
	HibernateTemplate getHibernateTemplate();
}
