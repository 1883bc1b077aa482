/*
 * Turns raw query rows into maps keyed by alias or column path, optionally replacing coded values
 * with dictionary names. The dictionary service is fetched from FrameBeanFactory only the first
 * time a translation is needed, so a call with no matching enumMaps entry never touches the Spring
 * context.
 */
package com.obvario.core.utils;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.core.service.EnumService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询结果行转换为 Map
 */
public class HqlResultConvertUtils {

	/**
	 * 每行（Object[]，单列时为值本身）按位置转换为 HashMap，键为 alias[i]（给出时）否则 columns[i]（带点的路径整体作键）。
	 * enumMaps 中每个 Map 为 列路径(columns[i]) -> 数据字典键；该列非空值经 enumServiceImpl.getDescByValue(字典键, 值)
	 * 翻译为名称（字典无此值时保留原值）。空 Map 表示不翻译。entityClass 仅为查询实体提示，不参与转换。
	 */
	@SuppressWarnings("rawtypes")
	public static List<Map<String, Object>> hqlResultConvert(List rows, String[] columns, String[] alias,
			Class entityClass, Map[] enumMaps) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(rows.size());
		EnumService enumService = null;
		for (Object row : rows) {
			// A non-array row is treated as a single column, which matches single-property
			// projections.
			Object[] values = row instanceof Object[] ? (Object[]) row : new Object[] { row };
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < columns.length; i++) {
				// When a row is shorter than columns, the remaining keys get null; extra row
				// values are ignored.
				Object value = i < values.length ? values[i] : null;
				// Each map is applied in turn to the current value, so a second map naming the
				// same column translates the already translated name; a null value is never
				// translated.
				for (int j = 0; value != null && enumMaps != null && j < enumMaps.length; j++) {
					Object dictKey = enumMaps[j] == null ? null : enumMaps[j].get(columns[i]);
					if (dictKey == null)
						continue;
					if (enumService == null)
						enumService = (EnumService) FrameBeanFactory.getBean("enumServiceImpl");
					String desc = enumService.getDescByValue(dictKey.toString(), value);
					if (desc != null)
						value = desc;
				}
				// Duplicate keys keep the last column: columns {a.name, b.name} with aliases {n,
				// n} give one entry n holding b.name.
				map.put(alias != null && i < alias.length ? alias[i] : columns[i], value);
			}
			result.add(map);
		}
		return result;
	}
}
