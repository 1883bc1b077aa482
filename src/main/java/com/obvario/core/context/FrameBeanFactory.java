/*
 * Keeps the root Spring context in a static field when Spring calls the aware callback, so code
 * without injection, such as static helpers, can look beans up by name later. getBean depends on
 * that callback having run first. A later callback replaces the stored context.
 */
package com.obvario.core.context;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有根Spring上下文，供静态代码按名称取Bean。
 * 在applicationContext.xml中第一个声明（非延迟），所以在任何在静态初始化中取Bean的类加载之前已持有上下文。
 */
public class FrameBeanFactory implements ApplicationContextAware {

	private static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	/**
	 * 按名称取Bean；名称不存在时抛出NoSuchBeanDefinitionException
	 */
	public static Object getBean(String beanName) {
		return context.getBean(beanName);
	}
}
