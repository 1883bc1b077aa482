/*
 * Pins down the rules behind the plan: how planned dates are chained from durations, what keeps a
 * step from starting, how a rule expression skips a step, and which stages the status-light tree
 * keeps. Tests change template or plan rows through JDBC around createPlan. The template duration
 * is reset to 2 in a finally block, even when creation fails.
 */
package com.obvario.epp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvario.epp.common.exception.EsException;
import com.obvario.epp.project.domain.Project;
import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.srplatform.workPlan.domain.PlanExp;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rules the plan jobs rest on.
 */
public class ProjectPlanRulesTest extends ProjectPlanTestSupport {

	@Test
	public void plannedDatesChainTheLeafStepsByDuration() throws Exception {
		jdbc().update("UPDATE ECP_TENDER_PROJECT SET PLAN_START_DATE = ? WHERE TENDERID = ?",
				Timestamp.valueOf("2030-01-10 15:30:00"), PROJECT);
		// Durations are in days, so 1.5 produces the half-day offsets expected below.
		jdbc().update("UPDATE ECP_BASE_PLAN_TEMPLATE_TASK SET DURATION = 1.5 WHERE TASK_ID = 'PTT_010101'");
		try {
			createPlan();
		} finally {
			jdbc().update("UPDATE ECP_BASE_PLAN_TEMPLATE_TASK SET DURATION = 2 WHERE TASK_ID = 'PTT_010101'");
		}
		// from 00:00 of the day after the project's planned start, one leaf step after another
		assertEquals(Timestamp.valueOf("2030-01-11 00:00:00"), date("01-01-01", "PLAN_START_DATE"));
		// From 2030-01-11 00:00, 1.5 days ends at 2030-01-12 12:00. The next leaf step starts
		// exactly where this one ends and, lasting one day, ends at 2030-01-13 12:00.
		assertEquals(Timestamp.valueOf("2030-01-12 12:00:00"), date("01-01-01", "PLAN_END_DATE"));
		assertEquals(Timestamp.valueOf("2030-01-12 12:00:00"), date("01-01-02", "PLAN_START_DATE"));
		assertEquals(Timestamp.valueOf("2030-01-13 12:00:00"), date("01-01-02", "PLAN_END_DATE"));
		// Stage rows that are not leaves get no planned dates.
		assertNull(date("01-01", "PLAN_START_DATE"));
		// The project's planned end is the end of the last leaf step: 2030-01-13 12:00 plus eight
		// more days of the remaining leaf steps gives 2030-01-21 12:00.
		assertEquals(Timestamp.valueOf("2030-01-21 12:00:00"), jdbc().queryForObject(
				"SELECT PLAN_END_DATE FROM ECP_TENDER_PROJECT WHERE TENDERID = ?", Timestamp.class, PROJECT));
	}

	@Test
	public void aStepOfAMonthEndsAMonthLater() throws Exception {
		jdbc().update("UPDATE ECP_TENDER_PROJECT SET PLAN_START_DATE = ? WHERE TENDERID = ?",
				Timestamp.valueOf("2030-01-10 15:30:00"), PROJECT);
		// With a duration of 30, the step starts 2030-01-11 00:00 and is expected to end
		// 2030-02-10 00:00.
		jdbc().update("UPDATE ECP_BASE_PLAN_TEMPLATE_TASK SET DURATION = 30 WHERE TASK_ID = 'PTT_010101'");
		try {
			createPlan();
		} finally {
			jdbc().update("UPDATE ECP_BASE_PLAN_TEMPLATE_TASK SET DURATION = 2 WHERE TASK_ID = 'PTT_010101'");
		}
		assertEquals(Timestamp.valueOf("2030-02-10 00:00:00"), date("01-01-01", "PLAN_END_DATE"));
	}

	@Test
	public void onlyAnActiveUnfinishedPreviousStepHoldsAStepBack() throws Exception {
		createPlan();
		set("01-01-01", "USE_STATUS", "02");
		// USE_STATUS 02 marks 01-01-01 inactive, so its unfinished state no longer keeps 01-01-02
		// from opening the affirm page.
		assertEquals("/epp/purchaseDoc.do?method=affirm", service.updateStrartAndGetPermitUrl(step("01-01-02")));
		set("01-01-03", "SUB_PROCESSE_TEMPLATE_ID", null);
		try {
			// Without a sub-process template, saving the bulletin finishes 01-01-03 directly. That
			// fails while 01-01-02 is unfinished, and the message names that step.
			saveBulletin();
			fail();
		} catch (EsException e) {
			assertEquals("确认采购文件 未完成！", e.getMessage());
		}
		assertEquals("00", stepStatus("01-01-03"));
	}

	@Test
	public void aFalseRuleSkipsTheNextStep() throws Exception {
		createPlan();
		Project project = service.get(PROJECT, Project.class);
		// checkRule evaluates the expression against the project's properties, here projCode.
		assertTrue(PlanExp.checkRule("projCode == 'ZB-2024-001'", project));
		assertFalse(PlanExp.checkRule("projCode != 'ZB-2024-001'", project));
		set("01-01-02", "PROCESS_STATUS", "02");
		set("01-01-03", "SUB_PROCESSE_TEMPLATE_ID", null);
		set("02-01-01", "RULES", "projCode != 'ZB-2024-001'");
		// 01-01-03 finishes. Because the rule on 02-01-01 is false, that step is marked inactive
		// (USE_STATUS 02) and left unstarted at 00.
		saveBulletin();
		assertEquals("02", stepStatus("01-01-03"));
		assertEquals("02", column("02-01-01", "USE_STATUS"));
		assertEquals("00", stepStatus("02-01-01"));
	}

	@Test
	public void theTreeKeepsOnlyStagesWithActiveSteps() throws Exception {
		createPlan();
		// Every step of stage 02 is made inactive, so stage 02 drops out of the top level of the
		// tree.
		jdbc().update("UPDATE ECP_PROJECT_PLAN SET USE_STATUS = '00' WHERE PROJECT_ID = ? AND TASK_NO LIKE '02-01-%'", PROJECT);
		set("01-01-01", "PROCESS_STATUS", "02");
		set("01-01-02", "PROCESS_STATUS", "02");
		List<String> top = new ArrayList<String>();
		for (ProjectPlan plan : service.getStatusLightByProjectId(PROJECT)) {
			top.add(plan.getCode());
		}
		assertEquals(1, top.size());
		assertEquals("01", top.get(0));
		// steps 02, 02 and 00 make their group 01
		ProjectPlan group = service.getSecondStatusLightData(PROJECT).iterator().next();
		assertEquals("01-01", group.getCode());
		assertEquals("01", group.getStatus());
	}

	/**
	 * Reads a plan column as a Timestamp, by step id rather than by task number.
	 */
	private Timestamp date(String code, String column) {
		return jdbc().queryForObject("SELECT " + column + " FROM ECP_PROJECT_PLAN WHERE TASK_ID = ?", Timestamp.class, step(code));
	}
}
