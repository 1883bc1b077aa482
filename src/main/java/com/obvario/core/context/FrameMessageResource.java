/*
 * Adds a one-argument lookup to Spring's reloadable message source that resolves a key with no
 * arguments in the JVM default locale.
 */
package com.obvario.core.context;

import java.util.Locale;

import org.springframework.context.support.ReloadableResourceBundleMessageSource;

/**
 * 配置信息资源（Bean frameMessageResource），读取messages.properties（UTF-8）。
 */
public class FrameMessageResource extends ReloadableResourceBundleMessageSource {

	/**
	 * 取配置值；没有该键时返回"undefined"
	 */
	public String getMessage(String key) {
		return getMessage(key, null, "undefined", Locale.getDefault());
	}
}
