/*
 * JDBC DAO base that implements BaseGenericDao with every interface method throwing
 * UnsupportedOperationException. Subclasses work through the JdbcTemplate that JdbcDaoSupport
 * builds from the autowired DataSource.
 */
package com.obvario.core.dao.jdbc;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.core.dao.hibernate.query.QueryObject;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * JDBC DAO 基类：自行注入 DataSource，子类用 getJdbcTemplate()。
 * 通用的实体方法属于 Hibernate DAO，这里不支持。
 */
public class BaseDaoJDBC<T> extends JdbcDaoSupport implements BaseGenericDao<T> {

	@Autowired
	public void injectDataSource(DataSource dataSource) {
		// getJdbcTemplate() has a template only after this DataSource is set.
		setDataSource(dataSource);
	}

	public T get(String id) {
		throw unsupported();
	}

	public <E> E get(String id, Class<E> clazz) {
		throw unsupported();
	}

	public void save(T entity) {
		throw unsupported();
	}

	public void save(Object entityOrCollection, Class<?> clazz) {
		throw unsupported();
	}

	public List<T> findByQuery(QueryObject<T> query) {
		throw unsupported();
	}

	public HibernateTemplate getHibernateTemplate() {
		throw unsupported();
	}

	/**
	 * Returned rather than thrown, so each method can write "throw unsupported()" and still
	 * satisfy its declared return type.
	 */
	private UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException("JDBC DAO: use the Hibernate DAO");
	}
}
