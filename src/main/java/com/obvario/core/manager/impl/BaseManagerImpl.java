/*
 * Generic manager base that owns a private BaseGenericDaoHibernate and forwards every operation to
 * it. The DAO is created during field initialization with getClass(), so T comes from the concrete
 * subclass's extends clause. It receives its session factory only when Spring autowires this bean.
 */
package com.obvario.core.manager.impl;

import com.obvario.core.context.FrameMessageResource;
import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.core.dao.hibernate.query.QueryObject;
import com.obvario.core.manager.BaseManager;

import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 通用业务管理实现。T 取自子类的泛型父类声明；持久化经自带的通用 DAO（注入的 SessionFactory）。
 */
public class BaseManagerImpl<T> implements BaseManager<T> {

	/**
	 * getClass() names the logger after the concrete subclass.
	 */
	protected final Log logger = LogFactory.getLog(getClass());

	@Autowired
	@Qualifier("frameMessageResource")
	protected FrameMessageResource messageSource;

	/**
	 * Created with new, so the DAO gets no autowiring of its own; injectSessionFactory below is
	 * its only source of a factory.
	 */
	private final BaseGenericDaoHibernate<T> dao = new BaseGenericDaoHibernate<T>(getClass());

	@Autowired
	public void injectSessionFactory(SessionFactory sessionFactory) {
		dao.setSessionFactory(sessionFactory);
	}

	public FrameMessageResource getMessageSource() {
		return messageSource;
	}

	public T get(String id) {
		return dao.get(id);
	}

	public <E> E get(String id, Class<E> clazz) {
		return dao.get(id, clazz);
	}

	public void save(T entity) {
		dao.save(entity);
	}

	public void save(Collection<T> entities) {
		// The DAO ignores the null class and saves each element; an empty collection saves
		// nothing.
		dao.save(entities, null);
	}

	/** 保存或更新一个实体，或集合中的每个实体 */
	public void save(Object entityOrCollection, Class<?> clazz) {
		dao.save(entityOrCollection, clazz);
	}

	public void remove(String id, Class<?> clazz) {
		dao.remove(id, clazz);
	}

	@SuppressWarnings("rawtypes")
	public List findByHql(String hql, Object[] params) {
		return dao.findbyHql(hql, params);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List findByQuery(QueryObject query) {
		// The raw QueryObject is passed on unchecked; the DAO uses the query's class or this
		// manager's T.
		return dao.findByQuery(query);
	}
}
