/*
 * Builds Oracle SQL fragments as text, e.g. isNull("t.name") gives "nvl(t.name,'')".
 */
package com.obvario.srplatform.common.utils.unifysql;

/**
 * Oracle的表达式
 */
public class OracleUnifyDBSql implements IUnifyDBSql {

	public String isNull(String expr) {
		return "nvl(" + expr + ",'')";
	}

	public String valueString2DateTime(String value) {
		// The format masks match the patterns the interface documents.
		return "to_date('" + value + "','yyyy-mm-dd hh24:mi:ss')";
	}

	public String valueString2Date(String value) {
		return "to_date('" + value + "','yyyy-mm-dd')";
	}
}
