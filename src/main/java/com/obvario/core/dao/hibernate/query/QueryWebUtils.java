/*
 * Builds a QueryObject from HTTP request parameters by scanning every parameter name once and
 * adding matches to the root condition with and(). The resulting query has its entity class set,
 * so QueryExecutor does not need the DAO default.
 */
package com.obvario.core.dao.hibernate.query;

import com.obvario.core.model.OrderProperty;

import java.beans.PropertyDescriptor;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.SimpleTypeConverter;

/**
 * 由请求参数构造查询对象
 */
public class QueryWebUtils {

	/**
	 * 参数 qo_&lt;属性路径&gt;=值（非空）生成相等条件，值按属性类型转换；其他参数忽略。
	 * 实体带 @OrderProperty 时以其为默认排序。
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static QueryObject getQuery(HttpServletRequest request, Class entityClass) {
		QueryObject query = new QueryObjectBase();
		query.setEntityClass(entityClass);
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			// For a repeated parameter, getParameter returns only the first value.
			String value = request.getParameter(name);
			if (name.startsWith("qo_") && value != null && value.length() > 0) {
				// qo_org.objId gives the path org.objId, which QueryExecutor later reaches through
				// a join alias.
				String property = name.substring(3);
				query.getQueryParam().and(new QueryParam(property, "=", convert(entityClass, property, value)));
			}
		}
		OrderProperty order = (OrderProperty) entityClass.getAnnotation(OrderProperty.class);
		if (order != null) {
			QueryProjections projections = new QueryProjections();
			projections.setOrderProperty(new String[] { order.property() });
			// Boolean.valueOf treats only "true", in any letter case, as descending; any other
			// flag text sorts ascending.
			projections.setDescFlag(new boolean[] { Boolean.valueOf(order.flag()) });
			query.setQueryProjections(projections);
		}
		return query;
	}

	private static Object convert(Class<?> type, String property, String value) {
		// Follows the path one bean property at a time: for org.objId it takes the type of org,
		// then the type of objId on that class. An unknown segment returns the raw string
		// unconverted.
		for (String name : property.split("\\.")) {
			PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(type, name);
			if (pd == null)
				return value;
			type = pd.getPropertyType();
		}
		// Spring's converter turns "5" into an Integer for an int property; text it cannot convert
		// raises a TypeMismatchException.
		return new SimpleTypeConverter().convertIfNecessary(value, type);
	}
}
