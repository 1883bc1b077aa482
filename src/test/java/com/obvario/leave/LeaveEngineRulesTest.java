/*
 * Tests the engine rules that the leave and counter-sign processes depend on. Tests rewrite rule
 * XML in WF_PROCESS_NODE_DEFINE_FORM or task rows in WF_WAITP_TASK directly through jdbc. They
 * then press audit buttons through LeaveTestSupport.press. Progress is read back from
 * WF_PROCESS_INS and the node tables. currentStep returns the instance's NODE_ID, so each
 * assertion on it names the step the instance reached after the preceding press.
 */
package com.obvario.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.obvario.workFlow.domain.ProcessDefNodeForm;

import java.util.List;

import org.junit.Test;

/**
 * Rules of the engine the leave example rests on: routing by a rule's return, counter-sign
 * votes, view nodes and who sees a to-do.
 */
public class LeaveEngineRulesTest extends LeaveTestSupport {

	@Test
	public void aRulesReturnChoosesTheNextStep() throws Exception {
		String leaveId = apply("rule-return");
		// Replaces the rule of the 同意 form on this request's step-2 node with one that returns 1
		// when oneLevelCompanyId equals COMPANY1, so pressing it routes back to step 1 instead of
		// forward.
		jdbc().update("UPDATE WF_PROCESS_NODE_DEFINE_FORM SET FROM_PRO_RULE = ? WHERE FROM_PRO_NAME = '同意' AND PROCES_NODE_ID IN"
				+ " (SELECT n.NODE_ID FROM WF_PROCESS_NODE_DEFINE n, WF_PROCESS_DEFINE d WHERE n.PROCES_DEF_ID = d.PROCESS_DEF_ID"
				+ " AND d.BIZ_ID = ? AND n.NODE_SORT = 2)",
				"<if test=\"{oneLevelCompanyId}==COMPANY1\"><return>1</return></if>", leaveId);
		// The last argument is only opinion text; the route comes from the rule.
		press("approver1", pendingNode(leaveId, "1"), "同意", "回到申请人");
		assertEquals(1, currentStep(leaveId));
	}

	@Test
	public void counterSignCountsTheVotesAgainstItsPassRate() throws Exception {
		// A null relatingId starts an instance with no related id; the counter-sign creates one
		// pending node per voter, so each node is found by the voter's user id, not by audit type.
		String rejected = startCounterSign("cs-rejected", null);
		press("approver1", pendingNodeOf(rejected, "USR_APPROVER1"), "同意", "同意");
		// One vote of two keeps the instance at step 2; the step moves only once every vote is in.
		assertEquals(2, currentStep(rejected));
		press("approver2", pendingNodeOf(rejected, "USR_APPROVER2"), "反对", "反对");
		// One pass against one reject does not reach the pass rate, so the instance falls back to
		// step 1, and audit history row SORT 1 records the tally.
		assertEquals(1, currentStep(rejected));
		assertEquals("会签审批结果：通过1票,驳回1票,中立0票,无剩余投票.审批结果为不通过.", jdbc().queryForObject(
				"SELECT CONTENT FROM WF_AUDIT_HISTORY WHERE BIZ_ID = ? AND SORT = 1", String.class, rejected));

		String passed = startCounterSign("cs-passed", null);
		press("approver1", pendingNodeOf(passed, "USR_APPROVER1"), "同意", "同意");
		press("approver2", pendingNodeOf(passed, "USR_APPROVER2"), "同意", "同意");
		// Two passes out of two meet the rate and move the instance on to step 3.
		assertEquals(3, currentStep(passed));
	}

	@Test
	public void terminatingACounterSignClosesTheOtherVotersNodes() throws Exception {
		String leaveId = startCounterSign("cs-terminate", null);
		String other = pendingNodeOf(leaveId, "USR_APPROVER2");
		signIn("approver1");
		// Posting nodeType endNode with disposeResult 4 from approver1's node ends the whole
		// process, not only that voter's node.
		mvc.perform(post("/WorkFlowController.do").param("method", "changeWorkFlowInstance").param("nodeType", "endNode")
				.param("nodeId", pendingNodeOf(leaveId, "USR_APPROVER1")).param("bizId", leaveId).param("bizType", "LeaveCounterSign")
				.param("auditResult", "0").param("disposeResult", "4")).andExpect(status().isOk());
		// After termination, approver2's node, which was still open, is moved to status 3 and
		// given a finish time.
		assertEquals(2, processStatus(leaveId));
		assertEquals("3", jdbc().queryForObject("SELECT STATUS FROM WF_PROCESS_NODE_INS WHERE NODE_INS_ID = ?", String.class, other));
		assertEquals(1, (int) jdbc().queryForObject("SELECT COUNT(*) FROM WF_PROCESS_NODE_INS WHERE NODE_INS_ID = ? AND FINISH_TIME IS NOT NULL",
				Integer.class, other));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aMatchedConditionOutweighsTheRulesDefault() throws Exception {
		String leaveId = apply("rule-condition");
		// The rule hides the button and sets onSubmit to a() when the signed-in user is
		// USR_APPROVER1; the trailing elements outside the if form the default, which shows the
		// button with b().
		jdbc().update("UPDATE WF_PROCESS_NODE_DEFINE_FORM SET FROM_PRO_RULE = ? WHERE FROM_PRO_NAME = '转办' AND PROCES_NODE_ID IN"
				+ " (SELECT n.NODE_ID FROM WF_PROCESS_NODE_DEFINE n, WF_PROCESS_DEFINE d WHERE n.PROCES_DEF_ID = d.PROCESS_DEF_ID AND d.BIZ_ID = ?)",
				"<if test=\"{THIS_LOGIN_USER_ID}==USR_APPROVER1\"><isShowNodeAuditButton>false</isShowNodeAuditButton><onSubmit>a()</onSubmit></if>"
				+ "<isShowNodeAuditButton>true</isShowNodeAuditButton><onSubmit>b()</onSubmit>", leaveId);
		signIn("approver1");
		// loadAuditPage evaluates each form's rule for the signed-in user; only the 转办 form is
		// checked, so if that form were absent the loop would pass without asserting anything.
		for (ProcessDefNodeForm form : (List<ProcessDefNodeForm>) mvc.perform(get("/WorkFlowController.do").param("method", "loadAuditPage")
				.param("nodeId", pendingNode(leaveId, "1"))).andReturn().getModelAndView().getModel().get("processDefNodeForms")) {
			if (form.getFormPropertyName().equals("转办")) {
				assertFalse(form.getIsShowAuditButton());
				assertEquals("a()", form.getOnSubmit());
			}
		}
	}

	@Test
	public void viewNodesCloseWhenTheirReaderHasReadThem() throws Exception {
		String leaveId = startCounterSign("cs-view", null);
		press("approver1", pendingNodeOf(leaveId, "USR_APPROVER1"), "同意", "同意");
		press("approver2", pendingNodeOf(leaveId, "USR_APPROVER2"), "同意", "同意");
		// Once both votes pass, a view node (audit type 0) is pending, and its to-do row carries
		// status 2.
		String viewNode = pendingNode(leaveId, "0");
		assertEquals("2", jdbc().queryForObject("SELECT STATUS FROM WF_WAITP_TASK WHERE NODE_ID = ?", String.class, viewNode));
		// Pressing 已阅 sets the view node to status 1; approver2 then approves the step's audit
		// node, and processStatus becomes 1.
		press("applicant", viewNode, "已阅", "已阅");
		assertEquals("1", jdbc().queryForObject("SELECT STATUS FROM WF_PROCESS_NODE_INS WHERE NODE_INS_ID = ?", String.class, viewNode));
		press("approver2", pendingNode(leaveId, "1"), "同意", "准假");
		assertEquals(1, processStatus(leaveId));
	}

	@Test
	public void todoGoesToTheNamedUserOrToTheRoleInTheCompanyAndDepartment() throws Exception {
		String leaveId = apply("todo-matching");
		String node = pendingNode(leaveId, "1");
		assertTrue(leaveTodoHolds("approver1", leaveId));
		assertTrue(!leaveTodoHolds("approver3", leaveId));
		// Moving the task to DEPT12 hides it from approver1 and DEPT11 restores it, so role
		// matching depends on the execute department; once EXECUTE_USER_ID names USR_APPROVER3,
		// that user sees the task and approver1 no longer does.
		jdbc().update("UPDATE WF_WAITP_TASK SET EXECUTE_DEPT_ID = 'DEPT12' WHERE NODE_ID = ?", node);
		assertTrue(!leaveTodoHolds("approver1", leaveId));
		jdbc().update("UPDATE WF_WAITP_TASK SET EXECUTE_DEPT_ID = 'DEPT11' WHERE NODE_ID = ?", node);
		assertTrue(leaveTodoHolds("approver1", leaveId));
		jdbc().update("UPDATE WF_WAITP_TASK SET EXECUTE_USER_ID = 'USR_APPROVER3' WHERE NODE_ID = ?", node);
		assertTrue(leaveTodoHolds("approver3", leaveId));
		assertTrue(!leaveTodoHolds("approver1", leaveId));
	}
}
