package com.obvario.core.utils;

import java.util.List;
import java.util.Map;

/**
 * Page 的非泛型父类：getData() 声明在这里，原始类型的 Page 也能按 List&lt;Map&gt; 遍历数据。
 */
public class BasePage {

	private List<Map<String, Object>> data;

	/** 查询结果行：未转换时为原始行（Object[] 或实体），经 HqlResultConvertUtils 转换后为 Map */
	public List<Map<String, Object>> getData() {
		return data;
	}

	@SuppressWarnings("unchecked")
	public void setData(List data) {
		this.data = data;
	}
}
