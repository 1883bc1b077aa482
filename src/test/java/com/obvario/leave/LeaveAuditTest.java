/*
 * Drives a leave request through the workflow controllers via MockMvc, as each user would. The
 * applicant submits with apply, approvers act with press on the node pendingNode returns, and
 * results are checked in the model of the progress, audit and history pages or in workflow rows
 * read with JDBC. The tests cover passing, returning, discarding and restarting, handing a task to
 * an agent, and approving several requests in one call.
 */
package com.obvario.leave;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.obvario.workFlow.domain.LanguageManage;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.domain.ProcessInstanceNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

/**
 * The audit cycle of a leave request through the workflow screens approvers use.
 */
@SuppressWarnings("unchecked")
public class LeaveAuditTest extends LeaveTestSupport {

	/**
	 * Reads the named model attribute of a finished request as a list of row maps.
	 */
	private List<Map<String, Object>> rows(MvcResult result, String key) {
		return (List<Map<String, Object>>) result.getModelAndView().getModel().get(key);
	}

	/**
	 * Both controllers must render the same flowProcessAudit view for a Leave business id.
	 */
	private MvcResult progress(String controller, String leaveId) throws Exception {
		return mvc.perform(get(controller).param("method", "loadFlowProcessAuditView").param("bizType", "Leave")
				.param("bizId", leaveId)).andExpect(view().name("workFlow/flowProcessAudit")).andReturn();
	}

	@Test
	public void passingEveryStepEndsTheProcessAndShowsProgressAndHistory() throws Exception {
		String leaveId = apply("audit-pass");
		// After the first approver passes, the second entry of the progress list is completed and
		// the third is in progress, naming whom it waits for.
		press("approver1", pendingNode(leaveId, "1"), "同意", "同意请假");
		List<Map<String, Object>> steps = rows(progress("/WorkFlowController.do", leaveId), "processNodes");
		assertEquals("pCompletedC", steps.get(1).get("class"));
		assertEquals("pGoingE", steps.get(2).get("class"));
		List<Map<String, String>> awaited = (List<Map<String, String>>) steps.get(2).get("nodes");
		assertEquals("待[第一分公司 - 总经理]  总经理审批", awaited.get(0).get("name"));

		// The second pass ends the process with process status 1.
		press("approver2", pendingNode(leaveId, "1"), "同意", "准假");
		assertEquals(1, processStatus(leaveId));
		// Progress and history must read the same from both controllers.
		for (String controller : new String[] { "/WorkFlowController.do", "/WorkFlowWaitpTask.do" }) {
			steps = rows(progress(controller, leaveId), "processNodes");
			assertEquals("pCompletedF", steps.get(0).get("class"));
			assertEquals("pCompletedC", steps.get(1).get("class"));
			assertEquals("pCompletedE", steps.get(2).get("class"));

			List<Map<String, Object>> history = rows(mvc.perform(get(controller).param("method", "loadAuditHistoryView")
					.param("bizId", leaveId).param("bizType", "Leave").param("qo_bizId", leaveId).param("qo_bizType", "Leave"))
					.andExpect(view().name("workFlow/auditHistoryList")).andReturn(), "data");
			// History lists the newest entry first: the final approval, then the first approval,
			// then the submission.
			assertEquals(3, history.size());
			assertEquals("准假", history.get(0).get("content"));
			assertEquals("王五", history.get(0).get("createUser.emp.name"));
			assertEquals("同意", history.get(0).get("disposeResultCN"));
			assertEquals("第一分公司", history.get(1).get("createUser.emp.company.name"));
			assertEquals("提交", history.get(2).get("disposeResultCN"));
		}
	}

	@Test
	public void auditScreensOpenByNodeOrByBusinessAndRefuseOthers() throws Exception {
		String leaveId = apply("audit-screens");
		signIn("approver1");
		MvcResult form = mvc.perform(get("/WorkFlowController.do").param("method", "toAudit").param("bizId", leaveId)
				.param("bizType", "Leave")).andExpect(view().name("workFlow/auditForm")).andReturn();
		assertEquals("部门经理审批", ((ProcessInstanceNode) form.getModelAndView().getModel().get("node")).getNodeName());
		List<String> buttons = new ArrayList<String>();
		for (ProcessDefNodeForm button : (List<ProcessDefNodeForm>) form.getModelAndView().getModel().get("processDefNodeForms")) {
			buttons.add(button.getFormPropertyName());
		}
		// The department manager's node offers these four actions in this order.
		assertEquals("[同意, 退回, 废弃, 转办]", buttons.toString());

		signIn("approver2");
		// approver2 cannot access this node, so loading it returns a 500 with the access message.
		mvc.perform(get("/WorkFlowController.do").param("method", "loadAuditPage").param("nodeId", pendingNode(leaveId, "1")))
				.andExpect(status().isInternalServerError()).andExpect(model().attribute("message", "当前用户不具备流程节点访问权限！"));
	}

	@Test
	public void returnGoesBackToTheApplicantWhoSubmitsAgain() throws Exception {
		String leaveId = apply("audit-return");
		// Returning puts the process back at step 1 with an open wait task (STATUS 0) for the
		// applicant. Resubmitting moves it to step 2.
		press("approver1", pendingNode(leaveId, "1"), "退回", "请补充事由");
		assertEquals(1, currentStep(leaveId));
		String returned = pendingNode(leaveId, "1");
		assertEquals("0", jdbc().queryForObject("SELECT STATUS FROM WF_WAITP_TASK WHERE NODE_ID = ?", String.class, returned));
		press("applicant", returned, "提交", "已补充");
		assertEquals(2, currentStep(leaveId));
	}

	@Test
	public void discardEndsTheProcessAndStartNodeRestartsIt() throws Exception {
		String leaveId = apply("audit-discard");
		String node = pendingNode(leaveId, "1");
		// Discarding sets process status 2 and deletes every wait task of the request.
		press("approver1", node, "废弃", "不批");
		assertEquals(2, processStatus(leaveId));
		assertEquals(0, (int) jdbc().queryForObject("SELECT COUNT(*) FROM WF_WAITP_TASK WHERE BIZ_ID = ?", Integer.class, leaveId));

		// startNode on the discarded node restarts the process (status 0) at step 2, so the first
		// approver acts again.
		mvc.perform(post("/WorkFlowController.do").param("method", "changeWorkFlowInstance").param("nodeType", "startNode")
				.param("nodeId", node).param("bizId", leaveId).param("bizType", "Leave")).andExpect(status().isOk());
		assertEquals(0, processStatus(leaveId));
		assertEquals(2, currentStep(leaveId));
		press("approver1", pendingNode(leaveId, "1"), "同意", "重新审批通过");
		assertEquals(3, currentStep(leaveId));
	}

	@Test
	public void appointAgentHandsTheTaskToTheAgent() throws Exception {
		String leaveId = apply("audit-agent");
		String node = pendingNode(leaveId, "1");
		// The extra name and value give the agent. The node's wait task moves to that user with
		// STATUS 1.
		press("approver1", node, "转办", "请王五代批", "proxyUser.objId", "USR_APPROVER2");
		assertEquals("USR_APPROVER2", jdbc().queryForObject("SELECT EXECUTE_USER_ID FROM WF_WAITP_TASK WHERE NODE_ID = ?",
				String.class, node));
		assertEquals("1", jdbc().queryForObject("SELECT STATUS FROM WF_WAITP_TASK WHERE NODE_ID = ?", String.class, node));
		// The agent passes the same node, and the process reaches step 3.
		press("approver2", node, "同意", "代批同意");
		assertEquals(3, currentStep(leaveId));
	}

	@Test
	public void severalNodesAtOnceAndTheOpinionKeptAsCommonPhrase() throws Exception {
		String first = apply("audit-batch-1");
		String second = apply("audit-batch-2");
		signIn("approver1");
		// One request carries a JSON array of actions, each naming a business id and type rather
		// than a node id.
		String nodeParamStr = "[{\"bizId\":\"" + first + "\",\"bizType\":\"Leave\",\"nodeType\":\"nextNode\",\"auditOpinion\":\"批量同意\"},"
				+ "{\"bizId\":\"" + second + "\",\"bizType\":\"Leave\",\"nodeType\":\"nextNode\",\"auditOpinion\":\"批量同意\"}]";
		mvc.perform(post("/WorkFlowController.do").param("method", "changeWorkFlowInstance").param("nodeParamStr", nodeParamStr)
				.param("saveAuditLanguage", "true")).andExpect(status().isOk());
		assertEquals(3, currentStep(first));
		assertEquals(3, currentStep(second));

		String third = apply("audit-batch-3");
		signIn("approver1");
		MvcResult page = mvc.perform(get("/WorkFlowController.do").param("method", "toAudit").param("bizId", third)
				.param("bizType", "Leave")).andReturn();
		List<LanguageManage> phrases = (List<LanguageManage>) page.getModelAndView().getModel().get("languageManages");
		assertEquals("批量同意", phrases.get(0).getContent());
	}
}
