package com.obvario.oracle;

import org.h2.api.Interval;
import org.h2.value.Value;

/**
 * STAND-IN for Oracle's TO_NUMBER on H2, which stands in for the Oracle database: db/schema.sql
 * declares toNumber as the H2 function TO_NUMBER. Oracle gives the difference of two dates as a
 * number of days, H2 gives an INTERVAL: an interval becomes its number of days (1 day 6 hours is
 * 1.25); NULL stays NULL; any other value is read as a decimal number.
 */
public class OracleFunctions {

	public static Double toNumber(Value value) {
		Object object = value.getObject();
		if (object == null) {
			return null;
		}
		if (object instanceof Interval) {
			Interval interval = (Interval) object;
			return interval.getDays() + (interval.getHours() * 3600 + interval.getMinutes() * 60 + interval.getSeconds()
					+ interval.getNanosOfSecond() / 1e9) / 86400;
		}
		return Double.parseDouble(value.getString());
	}
}
