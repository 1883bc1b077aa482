package com.obvario.core.service;

import java.util.List;

/**
 * 数据字典服务
 */
public interface EnumService {

	/**
	 * 字典的全部条目，每条为"code:name"；没有该字典时为空列表
	 */
	List<String> getEnum(String key);

	/**
	 * 字典中代码对应的名称；没有时为null
	 */
	String getDescByValue(String key, Object value);
}
