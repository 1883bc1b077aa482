package com.obvario.epp.common.decision;

import com.obvario.epp.project.domain.ProjectPlan;

/**
 * 计划节点的启动/结束/发起判断。节点的 STARTRULE_METHOD 存实现类的全名,
 * 实现类须有公共无参构造方法。
 */
public interface ProjectPlanDesion {

	/**
	 * 能否开始本节点
	 */
	Boolean startDecide(ProjectPlan projectPlan, Object bizObject) throws Exception;

	/**
	 * 能否结束本节点
	 */
	Boolean endDecide(ProjectPlan projectPlan, Object bizObject) throws Exception;

	/**
	 * 能否发起本节点,不能时本节点跳过
	 */
	Boolean launchDecide(ProjectPlan projectPlan, Object bizObject) throws Exception;

}
