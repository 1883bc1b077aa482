/*
 * Hibernate-backed lookups of plan templates for Spring's repository layer. Each method runs one
 * HQL query and returns the first row, or null when nothing matches. The company lookup also
 * requires the ASSIGNATION template type, while the default lookup filters on the code alone.
 */
package com.obvario.srplatform.workPlan.dao.hibernate;

import com.obvario.core.dao.hibernate.BaseGenericDaoHibernate;
import com.obvario.srplatform.workPlan.dao.PlanTemplateDao;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTypeEnum;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PlanTemplateDaoHibernate extends
        BaseGenericDaoHibernate<PlanTemplate>
        implements
            PlanTemplateDao
{

    @SuppressWarnings("unchecked")
    public PlanTemplate getTemplateByCodeAndCompany(String code,
            String companyId)
    {
        // Positional parameters bind in array order, so the array below must stay organization id,
        // code, type in that sequence.
        String hql = "from PlanTemplate p where p.org.objId = ? and p.code =? and p.tempType = ?";

        List<PlanTemplate> list = getHibernateTemplate().find(hql,
                new Object[]{companyId, code, PlanTemplateTypeEnum.ASSIGNATION});
        // When several templates match, the first row returned wins; the query has no ORDER BY, so
        // which row comes first is left to the database.
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        else
        {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public PlanTemplate getDefaultTemplate(String code)
    {
        StringBuilder hql = new StringBuilder("from PlanTemplate p ");

        hql.append("where p.code = ? ");
        // There is no type or company filter here, so a template of any type, including
        // ASSIGNATION, can be returned for this code.
        List<PlanTemplate> list = findbyHql(hql.toString(), new Object[]{code});
        if (list != null && list.size() > 0)
            return list.get(0);
        else
            return null;
    }
}
