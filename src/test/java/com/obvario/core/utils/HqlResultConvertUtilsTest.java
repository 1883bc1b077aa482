/*
 * Checks that hqlResultConvert turns each result row into a map keyed by alias when aliases are
 * given and by column name otherwise. Columns named in a dictionary map have their values
 * translated through that dictionary. A row is an Object array when there are several columns and
 * a bare value when there is one.
 */
package com.obvario.core.utils;

import static org.junit.Assert.assertEquals;

import com.obvario.WebTestBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HqlResultConvertUtilsTest extends WebTestBase {

	@Test
	public void rowsBecomeMapsByAliasOrColumnWithDictionaryTranslation() {
		Map<String, String> enumColumns = new HashMap<String, String>();
		enumColumns.put("isAutoEnd", "srplatform.auth.makesure");
		// The values are chars. '1' is looked up in the dictionary named for isAutoEnd and comes
		// back as "是". '9' has no entry and comes back as the raw char.
		List rows = Arrays.asList(new Object[] { '1', "b1" }, new Object[] { '9', null });

		List<Map<String, Object>> maps = HqlResultConvertUtils.hqlResultConvert(rows,
				new String[] { "isAutoEnd", "processInst.bizId" }, null, null, new Map[] { enumColumns });
		assertEquals("是", maps.get(0).get("isAutoEnd"));
		assertEquals("b1", maps.get(0).get("processInst.bizId"));
		assertEquals('9', maps.get(1).get("isAutoEnd"));

		// With one column the row is the value itself, and the alias bizId replaces
		// processInst.bizId as the key.
		List<Map<String, Object>> aliased = HqlResultConvertUtils.hqlResultConvert(Collections.singletonList("v"),
				new String[] { "processInst.bizId" }, new String[] { "bizId" }, null, new Map[] { new HashMap() });
		assertEquals(Collections.singletonMap("bizId", "v"), aliased.get(0));
	}
}
