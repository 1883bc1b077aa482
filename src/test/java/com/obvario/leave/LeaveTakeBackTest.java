/*
 * Checks take-back on a fresh leave request. The applicant is still signed in from apply and
 * withdraws the step-2 manager node before anyone opens it. The applicant is refused once
 * approver1 has loaded that node's audit page.
 */
package com.obvario.leave;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

/**
 * Take back: the previous approver takes back a step the next one has not opened yet.
 */
public class LeaveTakeBackTest extends LeaveTestSupport {

	@Test
	public void theApplicantTakesBackAStepTheManagerHasNotOpened() throws Exception {
		String leaveId = apply("take-back");
		String managerNode = pendingNode(leaveId, "1");
		// Take-back returns the instance to step 1, moves the manager's node to status 3 and
		// deletes its to-do rows; the applicant's resubmission then brings it back to step 2.
		mvc.perform(post("/WorkFlowController.do").param("method", "takeBackProcess").param("bizId", leaveId)
				.param("bizType", "Leave")).andExpect(status().isOk());
		assertEquals(1, currentStep(leaveId));
		assertEquals("3", jdbc().queryForObject("SELECT STATUS FROM WF_PROCESS_NODE_INS WHERE NODE_INS_ID = ?", String.class, managerNode));
		assertEquals(0, (int) jdbc().queryForObject("SELECT COUNT(*) FROM WF_WAITP_TASK WHERE NODE_ID = ?", Integer.class, managerNode));
		press("applicant", pendingNode(leaveId, "1"), "提交", "重新提交");
		assertEquals(2, currentStep(leaveId));
	}

	@Test
	public void takeBackIsRefusedOnceTheManagerOpenedTheStep() throws Exception {
		String leaveId = apply("take-back-refused");
		signIn("approver1");
		// Only loading the audit page counts as opening the step; the response itself is not
		// checked.
		mvc.perform(get("/WorkFlowController.do").param("method", "loadAuditPage").param("nodeId", pendingNode(leaveId, "1")));
		signIn("applicant");
		mvc.perform(post("/WorkFlowController.do").param("method", "takeBackProcess").param("bizId", leaveId)
				.param("bizType", "Leave")).andExpect(model().attribute("message", "流程已被查阅或处理，不能收回"));
		assertEquals(2, currentStep(leaveId));
	}
}
