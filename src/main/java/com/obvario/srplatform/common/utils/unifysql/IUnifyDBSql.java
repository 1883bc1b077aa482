package com.obvario.srplatform.common.utils.unifysql;

/**
 * 数据库方言相关的SQL/HQL表达式
 */
public interface IUnifyDBSql {

	/**
	 * 空值替换表达式：expr为空时取空串
	 */
	String isNull(String expr);

	/**
	 * "yyyy-MM-dd HH:mm:ss"格式的字符串转为日期时间常量表达式
	 */
	String valueString2DateTime(String value);

	/**
	 * "yyyy-MM-dd"格式的字符串转为日期常量表达式
	 */
	String valueString2Date(String value);
}
