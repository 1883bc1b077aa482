/*
 * A scheduled entry point that passes the plans returned by getProjectPlanByEndDate straight to
 * saveProjectPlanByAuto. Which plans qualify, and how they are finished, is decided in
 * ProjectPlanService.
 */
package com.obvario.epp.project.service.impl;

import com.obvario.epp.project.service.ProjectPlanService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * 定时任务(applicationContext-schedule.xml):自动结束已到计划时长的节点
 */
@Component
public class ProjectPlanAutoFinishTask {

	@Autowired(required = true)
	@Qualifier("projectPlanServiceImpl")
	private ProjectPlanService projectPlanService;

	public void finishPlansByAuto() throws Exception {
		// The query runs before the save, and any exception from either call propagates to the
		// scheduler.
		projectPlanService.saveProjectPlanByAuto(projectPlanService.getProjectPlanByEndDate());
	}

}
