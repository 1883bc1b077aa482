/*
 * Static string helpers. empty treats null and a zero-length string alike, but a string of spaces
 * is not empty.
 */
package com.obvario.core.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或空串
	 */
	public static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
