package com.obvario.core.model;

/**
 * 标记接口：实体带有创建人、创建时间属性
 */
public interface IPropertyCUserTime {
}
