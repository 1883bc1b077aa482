/*
 * Organization subtype stored in the shared table, with ORG_TYPE set to COMPANY.
 */
package com.obvario.srplatform.auth.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 公司
 */
@Entity
@DiscriminatorValue("COMPANY")
public class Company extends Organization {

	private static final long serialVersionUID = 1L;
}
