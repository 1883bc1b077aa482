/*
 * Organization subtype stored in the shared table, with ORG_TYPE set to DEPARTMENT.
 */
package com.obvario.srplatform.auth.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 部门
 */
@Entity
@DiscriminatorValue("DEPARTMENT")
public class Department extends Organization {

	private static final long serialVersionUID = 1L;
}
