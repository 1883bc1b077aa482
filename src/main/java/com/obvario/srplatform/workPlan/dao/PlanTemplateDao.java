/*
 * Declares the plan-template lookups beyond the generic DAO: one keyed by code and company id, one
 * keyed by code alone.
 */
package com.obvario.srplatform.workPlan.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;

public interface PlanTemplateDao extends BaseGenericDao<PlanTemplate>
{
    public PlanTemplate getTemplateByCodeAndCompany(String code,
            String companyId);

    public PlanTemplate getDefaultTemplate(String code);

}
