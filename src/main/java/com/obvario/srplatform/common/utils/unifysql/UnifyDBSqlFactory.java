/*
 * Always hands out the same shared Oracle implementation, and no other dialect can be selected.
 */
package com.obvario.srplatform.common.utils.unifysql;

/**
 * 取当前数据库(Oracle)的表达式实现
 */
public class UnifyDBSqlFactory {

	private static final IUnifyDBSql oracle = new OracleUnifyDBSql();

	public static IUnifyDBSql getIUnifyDBSqlImpl() {
		return oracle;
	}
}
