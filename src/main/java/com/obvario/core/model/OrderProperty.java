/*
 * Runtime retention is required because QueryWebUtils reads this annotation from the entity class
 * by reflection.
 */
package com.obvario.core.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体的默认排序属性；flag 为 "true" 时倒序（QueryWebUtils 读取）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OrderProperty {

	String property();

	String flag();
}
