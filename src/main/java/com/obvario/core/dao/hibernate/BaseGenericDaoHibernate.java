/*
 * Generic Hibernate DAO that resolves its entity class by reflection once, at construction, and
 * uses it as the default class for id lookups and QueryObject queries. The type comes either from
 * a subclass that fixes T in its extends clause or from another class passed to the Class
 * constructor, whose own generic superclass then supplies T. The session factory arrives through
 * the autowired setter or, for instances created with new, from the owner calling
 * setSessionFactory. Every operation goes through the HibernateTemplate built from that factory,
 * and the query methods hand the live Session to QueryExecutor inside a callback.
 */
package com.obvario.core.dao.hibernate;

import com.obvario.core.context.FrameMessageResource;
import com.obvario.core.dao.BaseGenericDao;
import com.obvario.core.dao.hibernate.query.QueryExecutor;
import com.obvario.core.dao.hibernate.query.QueryObject;
import com.obvario.core.utils.Page;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 通用 Hibernate DAO。实体类 T 取自子类的泛型父类声明；SessionFactory 自行注入。
 * BaseManagerImpl / BaseGenericServiceImpl 也用它（以自身类解析 T）访问持久层。
 */
public class BaseGenericDaoHibernate<T> extends HibernateDaoSupport implements BaseGenericDao<T> {

	@Autowired
	@Qualifier("frameMessageResource")
	protected FrameMessageResource messageSource;

	/**
	 * Stays null when no generic superclass in the hierarchy names a concrete class; query methods
	 * then rely on the query's own entity class.
	 */
	private final Class<T> entityClass;

	public BaseGenericDaoHibernate() {
		// getClass() is the runtime class, so a subclass declared as FooDao extends
		// BaseGenericDaoHibernate<Foo> yields Foo.
		entityClass = typeArgument(getClass());
	}

	/** T 取自 typedClass 的泛型父类声明（如 XxxManagerImpl extends BaseManagerImpl&lt;Xxx&gt;） */
	public BaseGenericDaoHibernate(Class<?> typedClass) {
		entityClass = typeArgument(typedClass);
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<T> typeArgument(Class<?> c) {
		// Walks upward from c and reads each class's generic superclass, taking the first type
		// argument that is a concrete Class. A type variable, as in Mid<X> extends
		// BaseGenericDaoHibernate<X>, is skipped and the search moves one level up. Only argument
		// 0 is read, so the entity type must be the first type parameter.
		for (; c != null; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
				if (arg instanceof Class)
					return (Class<T>) arg;
			}
		}
		return null;
	}

	@Autowired
	public void injectSessionFactory(SessionFactory sessionFactory) {
		// HibernateDaoSupport builds the template from this factory, and every data method below
		// needs it to be set first.
		setSessionFactory(sessionFactory);
	}

	public T get(String id) {
		// Uses the class resolved at construction.
		return get(id, entityClass);
	}

	public <E> E get(String id, Class<E> clazz) {
		// Hibernate get returns null for a missing id rather than a proxy.
		return getHibernateTemplate().get(clazz, id);
	}

	public void save(T entity) {
		// saveOrUpdate inserts when the entity's id is unsaved and updates it otherwise.
		getHibernateTemplate().saveOrUpdate(entity);
	}

	public void save(Object entityOrCollection, Class<?> clazz) {
		// clazz is not used. A Collection argument is saved element by element, so an empty
		// collection saves nothing; any other object is saved as a single entity.
		if (entityOrCollection instanceof Collection) {
			for (Object o : (Collection<?>) entityOrCollection)
				getHibernateTemplate().saveOrUpdate(o);
		} else {
			getHibernateTemplate().saveOrUpdate(entityOrCollection);
		}
	}

	/** 删除 clazz 中主键为 id 的实体（不存在时忽略） */
	public void remove(String id, Class<?> clazz) {
		// Loads the persistent instance first, so a missing id simply does nothing.
		Object entity = get(id, clazz);
		if (entity != null)
			getHibernateTemplate().delete(entity);
	}

	/** HQL 查询，params 依次绑定到位置参数 ? */
	@SuppressWarnings("rawtypes")
	public List findbyHql(String hql, Object[] params) {
		return getHibernateTemplate().find(hql, params);
	}

	/** 查询实体类为 query.getEntityClass()（为空时为 T） */
	@SuppressWarnings("unchecked")
	public List<T> findByQuery(final QueryObject<T> query) {
		// The template opens or reuses a Session for the callback and turns Hibernate exceptions
		// into Spring's DataAccessException types.
		return getHibernateTemplate().execute(new HibernateCallback<List<T>>() {
			public List<T> doInHibernate(Session session) throws HibernateException, SQLException {
				// entityClass is only the fallback for a query that carries no class of its own.
				return QueryExecutor.list(session, query, entityClass);
			}
		});
	}

	/** 分页查询，见 QueryExecutor.page */
	@SuppressWarnings("rawtypes")
	public Page findByQuery(final QueryObject<?> query, final boolean count, final int start, final int pageSize) {
		return getHibernateTemplate().execute(new HibernateCallback<Page>() {
			public Page doInHibernate(Session session) throws HibernateException, SQLException {
				// The row query and, when count is true, the separate row-count query both run in
				// this same Session.
				return QueryExecutor.page(session, query, entityClass, count, start, pageSize);
			}
		});
	}
}
