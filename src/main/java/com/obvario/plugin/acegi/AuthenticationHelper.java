/*
 * Reads the logged-in User from the Spring Security context of the current thread.
 */
package com.obvario.plugin.acegi;

import com.obvario.srplatform.auth.domain.User;

import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;

/**
 * 取当前登录用户：Spring Security上下文中认证信息的principal
 */
public class AuthenticationHelper {

	/**
	 * 当前登录用户，没有登录时为null。调用方传入的参数(如true)不改变结果：上下文中的用户已在登录时填好auth等信息
	 */
	public static User getCurrentUser(Object... args) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// A missing authentication, or a principal of any other type such as a plain string,
		// yields null.
		if (authentication != null && authentication.getPrincipal() instanceof User) {
			return (User) authentication.getPrincipal();
		}
		return null;
	}
}
