/*
 * Holds the enum key and the two type codes for plan templates, plus a lookup that turns a code
 * into its description through the enum service.
 */
package com.obvario.srplatform.workPlan.domain;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.core.service.EnumService;

/**
 * 计划模板类型
 */
public class PlanTemplateTypeEnum
{
    // 枚举键
    public static final String PLANTEMTYPEENUM = "planTemplate_type";
    
    public final static String DEFAULT = "00";
    
    /**
     * PlanTemplateDaoHibernate uses this code to restrict the company template lookup.
     */
    public final static String ASSIGNATION = "01";
 

    public static String getBuyMethodCN(String value)
    {
        return ((EnumService) FrameBeanFactory.getBean("enumServiceImpl"))
                .getDescByValue(PlanTemplateTypeEnum.PLANTEMTYPEENUM, value);
    }
}
