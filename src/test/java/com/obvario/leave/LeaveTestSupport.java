package com.obvario.leave;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.obvario.WebTestBase;
import com.obvario.workFlow.common.WorkFlowAPI;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.domain.WorkFlowWaitpTask;
import com.obvario.workFlow.engine.WorkFlowEngine;
import com.obvario.workFlow.model.NodeParam;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Steps of the leave example as its users take them: the applicant applies, approvers open the
 * audit page of their to-do and press one of its buttons.
 */
public abstract class LeaveTestSupport extends WebTestBase {

	@Autowired
	private DataSource dataSource;

	@Autowired
	private PlatformTransactionManager transactionManager;

	protected JdbcTemplate jdbc() {
		return new JdbcTemplate(dataSource);
	}

	/**
	 * The applicant saves a leave request (which starts its process); returns the request's id.
	 */
	protected String apply(String reason) throws Exception {
		signIn("applicant");
		mvc.perform(post("/LeaveController.do").param("method", "saveLeaveInfo").param("leavePersonId", "USR_APPLICANT")
				.param("startDate", "2024-05-06").param("endDate", "2024-05-07").param("leaveDays", "2")
				.param("reason", reason)).andExpect(status().isOk());
		return jdbc().queryForObject("SELECT LEAVE_ID FROM LEAVE_INFO WHERE LEAVE_REASON = ?", String.class, reason);
	}

	/**
	 * The pending (status 0) audit or view node of the business at its current step.
	 */
	protected String pendingNode(String bizId, String auditType) {
		return jdbc().queryForObject("SELECT n.NODE_INS_ID FROM WF_PROCESS_NODE_INS n, WF_PROCESS_INS p"
				+ " WHERE n.PROCESS_INS_ID = p.PROCESS_INS_ID AND p.DOCUMENT_ID = ? AND n.STATUS = '0' AND n.AUDIT_TYPE = ?"
				+ " AND n.NODE_INS_SORT = p.NODE_ID", String.class, bizId, auditType);
	}

	/**
	 * The pending node of the business that is assigned to this user (counter-sign, agent).
	 */
	protected String pendingNodeOf(String bizId, String userId) {
		return jdbc().queryForObject("SELECT n.NODE_INS_ID FROM WF_PROCESS_NODE_INS n, WF_PROCESS_INS p"
				+ " WHERE n.PROCESS_INS_ID = p.PROCESS_INS_ID AND p.DOCUMENT_ID = ? AND n.STATUS = '0' AND n.EXCETE_USER_ID = ?",
				String.class, bizId, userId);
	}

	/**
	 * Runs work that calls the workflow API directly, inside a transaction as services do.
	 */
	protected <T> T inTransaction(TransactionCallback<T> work) {
		return new TransactionTemplate(transactionManager).execute(work);
	}

	/**
	 * The applicant starts the counter-sign template for a new leave request through WorkFlowAPI.
	 */
	protected String startCounterSign(String reason, String relatingId) {
		final String leaveId = "CS-" + reason;
		jdbc().update("INSERT INTO LEAVE_INFO (LEAVE_ID, LEAVE_PERSON_ID, LEAVE_REASON, CREATE_TIME) VALUES (?, 'USR_APPLICANT', ?, CURRENT_TIMESTAMP)",
				leaveId, reason);
		final NodeParam nodeParam = new NodeParam();
		nodeParam.setBizId(leaveId);
		nodeParam.setBizType("LeaveCounterSign");
		nodeParam.setBizName("张三请假会签" + reason);
		nodeParam.setRequestStr("&objId=" + leaveId);
		nodeParam.setRelatingId(relatingId);
		nodeParam.getParam().put("oneLevelCompanyId", "COMPANY1");
		signIn("applicant");
		inTransaction(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus status) {
				return WorkFlowAPI.changeWorkFlowInstance(nodeParam, WorkFlowEngine.ProcessInstanceEnum.NEXT_NODE);
			}
		});
		return leaveId;
	}

	/**
	 * Whether the user's leave to-do list holds a task of the business.
	 */
	@SuppressWarnings("unchecked")
	protected boolean leaveTodoHolds(String userName, String bizId) throws Exception {
		signIn(userName);
		for (WorkFlowWaitpTask task : (List<WorkFlowWaitpTask>) mvc.perform(get("/LeaveController.do")
				.param("method", "loadWaitpTaskList")).andReturn().getModelAndView().getModel().get("waitpTaskList")) {
			if (task.getBizId().equals(bizId)) {
				return true;
			}
		}
		return false;
	}

	protected int currentStep(String bizId) {
		return jdbc().queryForObject("SELECT NODE_ID FROM WF_PROCESS_INS WHERE DOCUMENT_ID = ?", Integer.class, bizId);
	}

	protected int processStatus(String bizId) {
		return jdbc().queryForObject("SELECT STATUS FROM WF_PROCESS_INS WHERE DOCUMENT_ID = ?", Integer.class, bizId);
	}

	/**
	 * The user opens the audit page of the node and presses the button of this name; the page
	 * posts its hidden fields, the opinion and the button's form.
	 */
	@SuppressWarnings("unchecked")
	protected MvcResult press(String userName, String nodeId, String button, String opinion, String... extra) throws Exception {
		signIn(userName);
		MvcResult page = mvc.perform(get("/WorkFlowController.do").param("method", "loadAuditPage").param("nodeId", nodeId))
				.andExpect(status().isOk()).andReturn();
		ProcessDefNodeForm chosen = null;
		for (ProcessDefNodeForm form : (List<ProcessDefNodeForm>) page.getModelAndView().getModel().get("processDefNodeForms")) {
			if (form.getFormPropertyName().equals(button) && form.getIsShowAuditButton()) {
				chosen = form;
			}
		}
		NodeParam nodeParam = (NodeParam) page.getModelAndView().getModel().get("nodeParam");
		MockHttpServletRequestBuilder request = post("/WorkFlowController.do")
				.param("method", "changeWorkFlowInstance").param("nodeType", chosen.getFormPropertyOperate())
				.param("nodeFormId", chosen.getObjId()).param("nodeId", nodeParam.getNodeId()).param("bizId", nodeParam.getBizId())
				.param("bizType", nodeParam.getBizType()).param("requestStr", nodeParam.getRequestStr())
				.param("auditOpinion", opinion);
		for (int i = 0; i + 1 < extra.length; i += 2) {
			request.param(extra[i], extra[i + 1]);
		}
		return mvc.perform(request).andExpect(status().isOk()).andReturn();
	}
}
