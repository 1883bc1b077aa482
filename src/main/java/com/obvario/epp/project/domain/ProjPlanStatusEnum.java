package com.obvario.epp.project.domain;

/**
 * 项目计划节点状态
 */
public class ProjPlanStatusEnum {

	/**
	 * 自动结束(IS_AUTO_END)
	 */
	public static final String PLAN_AUTO = "1";

}
