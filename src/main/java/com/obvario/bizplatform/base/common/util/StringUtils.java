/*
 * Tests whether a string is null or has nothing left after trim().
 */
package com.obvario.bizplatform.base.common.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或空白串为空
	 */
	public static boolean empty(String str) {
		return str == null || str.trim().length() == 0;
	}

}
