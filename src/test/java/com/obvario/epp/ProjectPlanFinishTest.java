/*
 * Covers the ways a plan step reaches status 02 (finished): by work-task code through
 * saveFinishPlan, by step id through updateEndTime, automatically through saveProjectPlanByAuto,
 * and when the audit process of a step's sub-process ends. Each test builds the plan with
 * createPlan and then moves steps by writing plan columns directly. The sub-process test drives
 * the workflow controller through MockMvc as the approver would.
 */
package com.obvario.epp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.obvario.epp.common.exception.EsException;
import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.model.NodeParam;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.web.servlet.ModelAndView;

/**
 * Finishing steps: by task code, by id, automatically, and through a step's sub-process.
 */
public class ProjectPlanFinishTest extends ProjectPlanTestSupport {

	@Test
	public void finishesSteps() throws Exception {
		createPlan();
		// Finishing the PurchaseDoc step stamps its END_DATE and raises a work task for the next
		// step, AffirmPurchaseDocFile, whose BIZ_ID is that step's id.
		service.saveFinishPlan("PurchaseDoc", PROJECT, "USR_PM");
		assertEquals("02", stepStatus("01-01-01"));
		assertNotNull(column("01-01-01", "END_DATE"));
		assertEquals("AffirmPurchaseDocFile", jdbc().queryForObject("SELECT WORKTASK_CODE FROM ECP_WAITPROC_WORK_TASK WHERE BIZ_ID = ?",
				String.class, step("01-01-02")));
		try {
			// An empty task code is refused with an EsException naming the empty worktaskType.
			service.saveFinishPlan("", PROJECT, "USR_PM");
			fail();
		} catch (EsException e) {
			assertEquals("worktaskType[]不能为空", e.getMessage());
		}

		service.updateEndTime(step("01-01-02"));
		assertEquals("02", stepStatus("01-01-02"));

		set("02-01-03", "PROCESS_STATUS", "01");
		// The auto path needs the step in progress (01). Finishing 02-01-03 starts its successor
		// 02-01-04.
		service.saveProjectPlanByAuto(Arrays.asList((ProjectPlan) service.get(step("02-01-03"))));
		assertEquals("02", stepStatus("02-01-03"));
		assertEquals("01", stepStatus("02-01-04"));
	}

	@Test
	public void aStepWithASubProcessFinishesWhenTheProcessEnds() throws Exception {
		createPlan();
		set("01-01-01", "PROCESS_STATUS", "02");
		set("01-01-02", "PROCESS_STATUS", "02");
		// With both earlier steps finished, saving the bulletin starts the audit sub-process of
		// 01-01-03 (sub-process status 1). The step itself stays at 00 until that process ends.
		saveBulletin();
		assertEquals("1", column("01-01-03", "SUB_PROCESSE_STATUS"));
		assertEquals("00", stepStatus("01-01-03"));
		// The sub-process id is the workflow instance id; its node with STATUS '0' is the one
		// waiting for the approver.
		String node = jdbc().queryForObject("SELECT n.NODE_INS_ID FROM WF_PROCESS_NODE_INS n, WF_PROCESS_INS p"
				+ " WHERE n.PROCESS_INS_ID = p.PROCESS_INS_ID AND p.PROCESS_INS_ID = ? AND n.STATUS = '0'", String.class,
				column("01-01-03", "SUB_PROCESSE_ID"));

		// the general manager of the project manager's company approves the bulletin
		signIn("approver2");
		ModelAndView page = mvc.perform(get("/WorkFlowController.do").param("method", "loadAuditPage").param("nodeId", node))
				.andExpect(status().isOk()).andReturn().getModelAndView();
		NodeParam nodeParam = (NodeParam) page.getModel().get("nodeParam");
		@SuppressWarnings("unchecked")
		List<ProcessDefNodeForm> forms = (List<ProcessDefNodeForm>) page.getModel().get("processDefNodeForms");
		ProcessDefNodeForm pass = forms.get(0);
		assertEquals("同意", pass.getFormPropertyName());
		// The first form button (同意) passes the node. bizType and requestStr are copied from the
		// NodeParam of the audit page loaded just before.
		mvc.perform(post("/WorkFlowController.do").param("method", "changeWorkFlowInstance").param("nodeType", "nextNode")
				.param("nodeFormId", pass.getObjId()).param("nodeId", node).param("bizId", PROJECT)
				.param("bizType", nodeParam.getBizType()).param("requestStr", nodeParam.getRequestStr()).param("auditOpinion", "同意"))
				.andExpect(status().isOk());

		// Ending the process sets the sub-process status to 2, finishes the step and starts the
		// first step of the next stage. It also writes that step's name into the project's
		// PROJ_PROCESS_STATUS_CN.
		assertEquals("2", column("01-01-03", "SUB_PROCESSE_STATUS"));
		assertEquals("02", stepStatus("01-01-03"));
		assertEquals("01", stepStatus("02-01-01"));
		assertEquals("报名", jdbc().queryForObject("SELECT PROJ_PROCESS_STATUS_CN FROM ECP_TENDER_PROJECT WHERE TENDERID = ?",
				String.class, PROJECT));
	}
}
