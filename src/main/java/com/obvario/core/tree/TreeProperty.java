/*
 * Runtime class annotation that DHtmlTreeUtils reads from node classes: title labels the root
 * item, topIcon is its icon, and nodeIcon is the fallback icon for each node.
 */
package com.obvario.core.tree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 树节点类的显示属性：根节点图标、节点图标、树标题
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TreeProperty {

	String topIcon();

	String nodeIcon();

	String title();
}
