/*
 * Generic service base that forwards persistence calls to a privately created
 * BaseGenericDaoHibernate typed by the concrete subclass. It adds a hook that runs before removal
 * and exposes the message and dictionary services to subclasses. The DAO's session factory arrives
 * only through this bean's autowired setter, so every data method depends on Spring having wired
 * the service first.
 */
package com.obvario.core.service.impl;

import com.obvario.core.context.FrameMessageResource;
import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.core.dao.hibernate.query.QueryObject;
import com.obvario.core.service.BaseGenericService;
import com.obvario.core.service.EnumService;
import com.obvario.core.utils.Page;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 通用服务实现。T 取自子类的泛型父类声明；持久化经自带的通用 DAO（注入的 SessionFactory）。
 */
public class BaseGenericServiceImpl<T> implements BaseGenericService<T> {

	protected final Log logger = LogFactory.getLog(getClass());

	@Autowired
	@Qualifier("frameMessageResource")
	protected FrameMessageResource messageSource;

	/**
	 * Injected by bean name, so the context must contain a bean called enumServiceImpl.
	 */
	@Autowired
	@Qualifier("enumServiceImpl")
	protected EnumService enumService;

	/**
	 * getClass() is the runtime subclass, so FooServiceImpl extends BaseGenericServiceImpl<Foo>
	 * gives Foo.
	 */
	private final BaseGenericDaoHibernate<T> dao = new BaseGenericDaoHibernate<T>(getClass());

	@Autowired
	public void injectSessionFactory(SessionFactory sessionFactory) {
		dao.setSessionFactory(sessionFactory);
	}

	public T get(String id) {
		return dao.get(id);
	}

	public <E> E get(String id, Class<E> clazz) {
		return dao.get(id, clazz);
	}

	public T save(T entity) {
		// Returns the same instance that was passed in; on insert, Hibernate sets a generated id
		// on that object.
		dao.save(entity);
		return entity;
	}

	public void save(Object entityOrCollection, Class<?> clazz) {
		dao.save(entityOrCollection, clazz);
	}

	public void remove(String id, Class<?> clazz) {
		// The hook runs before the lookup, so it is called even when no entity with that id
		// exists, and an exception from it stops the delete.
		onBeforeRemove(id);
		dao.remove(id, clazz);
	}

	/** 删除前的钩子，子类覆盖 */
	protected void onBeforeRemove(String id) {
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List findByQuery(QueryObject query) {
		return dao.findByQuery(query);
	}

	@SuppressWarnings("rawtypes")
	public Page findByQuery(QueryObject query, boolean count, int start, int pageSize) {
		return dao.findByQuery(query, count, start, pageSize);
	}
}
