/*
 * Exercises the scheduled plan updates, both all at once through the schedule context and one by
 * one on the service. Sign-up and bid steps follow the tender rule dates, which tender() sets
 * relative to now and restoreTenderDates resets after each test. Start and end dates are written
 * with SYSDATE arithmetic in days, so the database clock drives those cases, while tender dates
 * come from the JVM clock.
 */
package com.obvario.epp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.epp.project.service.impl.ProjectPlanAutoFinishTask;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.scheduling.support.ScheduledMethodRunnable;

/**
 * The scheduled updates (applicationContext-schedule.xml) and the conditions they rest on.
 */
public class ProjectPlanScheduleTest extends ProjectPlanTestSupport {

	/**
	 * Called directly in the last test so its effect can be checked on its own.
	 */
	@Autowired
	private ProjectPlanAutoFinishTask autoFinishTask;

	@Test
	public void theScheduledTasksMoveTheStepsWhoseTimeHasCome() throws Exception {
		createPlan();
		// the open bid step ends by itself: started three days ago, planned for one
		set("02-01-03", "PROCESS_STATUS", "01");
		jdbc().update("UPDATE ECP_PROJECT_PLAN SET START_DATE = SYSDATE - 3 WHERE TASK_ID = ?", step("02-01-03"));
		// The schedule context is a child of the web context's parent, so its jobs use the same
		// service beans as the tests. It is closed in finally even when a job throws.
		ClassPathXmlApplicationContext schedule = new ClassPathXmlApplicationContext(
				new String[] { "applicationContext-schedule.xml" }, wac.getParent());
		Set<String> methods = new TreeSet<String>();
		try {
			// Each ScheduledMethodRunnable wraps one scheduled method. Running them here fires
			// every job once without waiting for its trigger, and collects the method names.
			for (ScheduledMethodRunnable task : schedule.getBeansOfType(ScheduledMethodRunnable.class).values()) {
				methods.add(task.getMethod().getName());
				task.run();
			}
		} finally {
			schedule.close();
		}
		assertEquals(new TreeSet<String>(Arrays.asList("finishPlansByAuto", "updateEndBid", "updateEndSignup", "updateEndTime",
				"updateOpenBid", "updateStartBid", "updateStartSignup")), methods);
		// seeded tender dates: signing up is open, bids come later
		assertEquals("01", stepStatus("02-01-01"));
		// The submit start restored after each test lies three days ahead, so the bid step has not
		// started.
		assertEquals("00", stepStatus("02-01-02"));
		assertEquals("02", stepStatus("02-01-03"));
		assertEquals("01", stepStatus("02-01-04"));
	}

	@Test
	public void signUpAndBidStepsFollowTheTenderDates() throws Exception {
		createPlan();
		// All dates lie ahead, so sign-up has not opened and 02-01-01 stays at 00.
		tender(1, 2, 3, 4);
		service.updateStartSignup();
		assertEquals("00", stepStatus("02-01-01"));
		// Sign-up closed two days ago, and submission opened a day ago and ends in three. Sign-up
		// ends and bidding starts, while bid opening waits for submission to end.
		tender(-5, -2, -1, 3);
		set("02-01-01", "PROCESS_STATUS", "01");
		service.updateEndSignup();
		service.updateStartBid();
		service.updateOpenBid();
		assertEquals(Arrays.asList("02", "01", "00"), Arrays.asList(stepStatus("02-01-01"), stepStatus("02-01-02"), stepStatus("02-01-03")));
		// Submission ended a day ago, so bidding ends and bid opening starts.
		tender(-9, -7, -5, -1);
		service.updateEndBid();
		service.updateOpenBid();
		assertEquals(Arrays.asList("02", "01"), Arrays.asList(stepStatus("02-01-02"), stepStatus("02-01-03")));
	}

	@Test
	public void autoEndingStepsEndWhenTheirTimeIsUp() throws Exception {
		createPlan();
		set("02-01-02", "PROCESS_STATUS", "01");
		set("02-01-03", "PROCESS_STATUS", "01");
		// 02-01-02, though started five days ago, is not returned. 02-01-03, planned for one day
		// and started half a day ago, is not yet due.
		jdbc().update("UPDATE ECP_PROJECT_PLAN SET START_DATE = SYSDATE - 5 WHERE TASK_ID = ?", step("02-01-02"));
		jdbc().update("UPDATE ECP_PROJECT_PLAN SET START_DATE = SYSDATE - 0.5 WHERE TASK_ID = ?", step("02-01-03"));
		assertTrue(service.getProjectPlanByEndDate().isEmpty());
		// Started a day and a half ago, the one-day step is now due.
		jdbc().update("UPDATE ECP_PROJECT_PLAN SET START_DATE = SYSDATE - 1.5 WHERE TASK_ID = ?", step("02-01-03"));
		List<ProjectPlan> due = service.getProjectPlanByEndDate();
		assertEquals(1, due.size());
		assertEquals(step("02-01-03"), due.get(0).getObjId());

		// updateEndTime works from PLAN_END_DATE. With it in the past, 02-01-03 ends with END_DATE
		// copied from its planned end, while 02-01-02 stays in progress.
		jdbc().update("UPDATE ECP_PROJECT_PLAN SET PLAN_END_DATE = SYSDATE - 1 WHERE PROJECT_ID = ? AND TASK_NO LIKE '02-01-0%'", PROJECT);
		service.updateEndTime();
		assertEquals(Arrays.asList("01", "02"), Arrays.asList(stepStatus("02-01-02"), stepStatus("02-01-03")));
		assertEquals(jdbc().queryForObject("SELECT PLAN_END_DATE FROM ECP_PROJECT_PLAN WHERE TASK_ID = ?", Timestamp.class,
				step("02-01-03")), jdbc().queryForObject("SELECT END_DATE FROM ECP_PROJECT_PLAN WHERE TASK_ID = ?", Timestamp.class,
				step("02-01-03")));
	}

	@Test
	public void aStepStartedWithoutStartDateLeavesTheDueStepsToTheAutoFinish() throws Exception {
		createPlan();
		tender(-9, -7, -5, -1);
		// The bid-opening job starts 02-01-03. The auto finish must then end the due auto-ending
		// 02-01-04 and leave 02-01-03 in progress.
		service.updateOpenBid();
		assertEquals("01", stepStatus("02-01-03"));
		set("02-01-04", "IS_AUTO_END", "1");
		set("02-01-04", "PROCESS_STATUS", "01");
		jdbc().update("UPDATE ECP_PROJECT_PLAN SET START_DATE = SYSDATE - 3 WHERE TASK_ID = ?", step("02-01-04"));
		autoFinishTask.finishPlansByAuto();
		assertEquals(Arrays.asList("01", "02"), Arrays.asList(stepStatus("02-01-03"), stepStatus("02-01-04")));
	}

	/**
	 * Sets the project's tender dates to these numbers of days from now.
	 */
	private void tender(int signUpStart, int signUpEnd, int submitStart, int submitEnd) {
		jdbc().update("UPDATE ECP_TEND_RULE SET RULE_SIGNUP_START_DATE = ?, RULE_SIGNUP_END_DATE = ?, RULE_SUBMIT_START_DATE = ?,"
				+ " RULE_SUBMIT_END_DATE = ? WHERE TENDER_ID = ?", days(signUpStart), days(signUpEnd), days(submitStart),
				days(submitEnd), PROJECT);
	}

	private static Timestamp days(int days) {
		// The long literal keeps the product in long arithmetic. In int, days * 86400000 would
		// overflow from about 25 days on.
		return new Timestamp(System.currentTimeMillis() + days * 86400000L);
	}

	@After
	public void restoreTenderDates() {
		// Puts back the dates the other tests expect: sign-up opened a day ago and closes in two,
		// and submission runs from three to five days ahead.
		tender(-1, 2, 3, 5);
	}
}
