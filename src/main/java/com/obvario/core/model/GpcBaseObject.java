/*
 * Contract for serializable entities that have a string primary key and a creation timestamp.
 */
package com.obvario.core.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 实体基础接口：主键与创建时间
 */
public interface GpcBaseObject extends Serializable {

	String getObjId();

	void setObjId(String objId);

	Date getCreateTime();

	void setCreateTime(Date createTime);
}
