/*
 * Translates a QueryObject into a Hibernate Criteria on the query's entity class, or on a
 * caller-supplied default, and runs it either as a full list or as one page wrapped in Page.
 * criteria builds the root query, criterion turns the QueryParam tree into nested AND junctions,
 * and path and alias turn dotted property paths into left-outer-join aliases. A single alias map
 * is shared per Criteria, so each association is joined only once. When paging asks for a total, a
 * second count-only Criteria is built from the same QueryObject.
 */
package com.obvario.core.dao.hibernate.query;

import com.obvario.core.utils.Page;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.persister.entity.AbstractEntityPersister;

/**
 * 用 Hibernate Criteria 执行 QueryObject：嵌套属性路径走左外连接别名，原生 SQL 条件限定在实体主表上。
 */
public class QueryExecutor {

	/**
	 * 不分页查询。有投影列时每行为 Object[]（单列时为值本身），否则为实体。
	 * 实体类取 query.getEntityClass()，为空时取 defaultClass。
	 */
	@SuppressWarnings("rawtypes")
	public static List list(Session session, QueryObject query, Class defaultClass) {
		// With forCount false, projections and ordering are kept.
		return criteria(session, query, defaultClass, false).list();
	}

	/**
	 * 分页查询：start 为起始行偏移，pageSize 为每页行数（0 不限）；count 为 true 时另查总行数。
	 */
	@SuppressWarnings("rawtypes")
	public static Page page(Session session, QueryObject query, Class defaultClass, boolean count, int start,
			int pageSize) {
		Criteria criteria = criteria(session, query, defaultClass, false);
		// start is a zero-based row offset: start 20 with pageSize 10 returns rows 21 to 30.
		criteria.setFirstResult(start);
		// A pageSize of 0 or less leaves the result unbounded after the offset.
		if (pageSize > 0)
			criteria.setMaxResults(pageSize);
		Page page = new Page();
		page.setStart(start);
		page.setPageSize(pageSize);
		page.setData(criteria.list());
		// With count false, the total is only the size of this page (for example 10), not the
		// number of matching rows. With count true, a fresh Criteria with a rowCount projection is
		// built and run, and it carries no projections and no ordering.
		page.setTotal(count ? ((Number) criteria(session, query, defaultClass, true).uniqueResult()).intValue()
				: page.getData().size());
		return page;
	}

	@SuppressWarnings("rawtypes")
	private static Criteria criteria(Session session, QueryObject query, Class defaultClass, boolean forCount) {
		// The query's own class takes precedence over the DAO default.
		Class entityClass = query.getEntityClass() != null ? query.getEntityClass() : defaultClass;
		Criteria criteria = session.createCriteria(entityClass);
		// Maps an association path such as org.parent to its alias. Conditions, projections and
		// orderings all share it, so a path used in several places is joined once.
		Map<String, String> aliases = new HashMap<String, String>();
		// A null root condition adds nothing. QueryObjectBase starts with an empty root, which
		// adds an empty conjunction.
		if (query.getQueryParam() != null)
			criteria.add(criterion(query.getQueryParam(), criteria, aliases, session, entityClass));
		QueryProjections projections = query.getQueryProjections();
		if (forCount) {
			// Counting replaces any projection and skips ordering, so uniqueResult yields a single
			// number.
			criteria.setProjection(Projections.rowCount());
		} else if (projections != null) {
			String[] props = projections.getProperty();
			// Without property paths, the rows stay entities. With them, each row follows the
			// order of props: {name, org.objId} gives the name first and the org's objId second.
			if (props != null && props.length > 0) {
				ProjectionList list = Projections.projectionList();
				for (String prop : props)
					list.add(Projections.property(path(prop, criteria, aliases)));
				criteria.setProjection(list);
			}
			String[] orders = projections.getOrderProperty();
			boolean[] desc = projections.getDescFlag();
			// Orders are applied in array order. Entries that have no matching descFlag sort
			// ascending, so orders {a, b} with desc {true} sort a descending and b ascending.
			for (int i = 0; orders != null && i < orders.length; i++) {
				String prop = path(orders[i], criteria, aliases);
				criteria.addOrder(desc != null && i < desc.length && desc[i] ? Order.desc(prop) : Order.asc(prop));
			}
		}
		return criteria;
	}

	@SuppressWarnings("rawtypes")
	private static Criterion criterion(QueryParam param, Criteria criteria, Map<String, String> aliases,
			Session session, Class entityClass) {
		// Each node becomes a conjunction of its own condition, if any, and all its children. A
		// node with neither sql nor property contributes only its children.
		Junction junction = Restrictions.conjunction();
		// sql takes precedence over property when both are set.
		if (param.sql != null) {
			// 片段中的裸列名指主表：放进只含主表的子查询，避免与连接表的同名列冲突
			AbstractEntityPersister persister = (AbstractEntityPersister) session.getSessionFactory()
					.getClassMetadata(entityClass);
			// Uses the first identifier column. For key column ID and table T_X, the condition
			// renders as {alias}.ID in (select ID from T_X where <sql>).
			String id = persister.getIdentifierColumnNames()[0];
			junction.add(Restrictions.sqlRestriction("{alias}." + id + " in (select " + id + " from "
					+ persister.getTableName() + " where " + param.sql + ")"));
		} else if (param.property != null) {
			// Only =, >= and <= are accepted; any other operator, including null, throws.
			String prop = path(param.property, criteria, aliases);
			if ("=".equals(param.operator))
				junction.add(Restrictions.eq(prop, param.value));
			else if (">=".equals(param.operator))
				junction.add(Restrictions.ge(prop, param.value));
			else if ("<=".equals(param.operator))
				junction.add(Restrictions.le(prop, param.value));
			else
				throw new IllegalArgumentException("Unsupported query operator: " + param.operator);
		}
		// Children are built recursively with the same Criteria and alias map, so a deep tree
		// still shares joins.
		for (QueryParam sub : param.ands)
			junction.add(criterion(sub, criteria, aliases, session, entityClass));
		return junction;
	}

	/** a.b.c -> 别名(a.b).c，按需为每级关联建左外连接 */
	private static String path(String path, Criteria criteria, Map<String, String> aliases) {
		// Splits at the last dot: org.parent.name becomes alias(org.parent) + ".name". A path
		// without a dot is a root property and needs no join.
		int dot = path.lastIndexOf('.');
		return dot < 0 ? path : alias(path.substring(0, dot), criteria, aliases) + path.substring(dot);
	}

	private static String alias(String assoc, Criteria criteria, Map<String, String> aliases) {
		// The alias is derived from the path, so org.parent gives a_org_parent. The map hands back
		// an existing alias instead of calling createAlias twice.
		String alias = aliases.get(assoc);
		if (alias == null) {
			alias = "a_" + assoc.replace('.', '_');
			// Resolving the association through path() first joins its ancestors. For org.parent,
			// org is joined as a_org, and then a_org.parent is joined as a_org_parent.
			criteria.createAlias(path(assoc, criteria, aliases), alias, CriteriaSpecification.LEFT_JOIN);
			aliases.put(assoc, alias);
		}
		return alias;
	}
}
