/*
 * Builds expression strings with the IUnifyDBSql from UnifyDBSqlFactory and runs them on the
 * database. isNull and valueString2DateTime run inside HQL against the Organization row CENTER
 * through a Hibernate session. valueString2Date runs in native SQL against dual through
 * JdbcTemplate.
 */
package com.obvario.srplatform.common.utils.unifysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvario.WebTestBase;

import java.sql.Timestamp;
import java.util.Date;

import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.sql.DataSource;

/**
 * The Oracle expressions, used as the callers use them (HQL and native SQL), run on H2 in Oracle mode.
 */
public class OracleUnifyDBSqlTest extends WebTestBase {

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private DataSource dataSource;

	@Test
	public void expressionsRunInHqlAndNativeSql() {
		IUnifyDBSql sql = UnifyDBSqlFactory.getIUnifyDBSqlImpl();
		Session session = sessionFactory.openSession();
		try {
			// The CENTER organisation has no parent, so the isNull expression yields null.
			assertNull(session.createQuery("select " + sql.isNull("parent.objId")
					+ " from Organization t where t.objId = 'CENTER'").uniqueResult());
			Date dateTime = (Date) session.createQuery("select " + sql.valueString2DateTime("2024-03-05 14:30:15")
					+ " from Organization t where t.objId = 'CENTER'").uniqueResult();
			// Comparing epoch milliseconds lets a Timestamp result equal a plain Date; both sides
			// are read in the JVM's local time zone.
			assertEquals(Timestamp.valueOf("2024-03-05 14:30:15").getTime(), dateTime.getTime());
		} finally {
			// The session is opened directly from the factory, so it must be closed here.
			session.close();
		}
		Date date = new JdbcTemplate(dataSource).queryForObject("select " + sql.valueString2Date("2024-03-05") + " from dual",
				Date.class);
		// A date-only string converts to midnight of that day.
		assertEquals(Timestamp.valueOf("2024-03-05 00:00:00").getTime(), date.getTime());
	}
}
