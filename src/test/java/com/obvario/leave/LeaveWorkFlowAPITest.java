/*
 * Calls WorkFlowAPI directly on leave requests, most calls inside inTransaction with approver1
 * signed in. nextNode builds a NodeParam that pushes the pending step forward, reusing the pending
 * node's stored REQUEST_STR. business identifies a request by bizId and bizType for take-back. One
 * call runs outside a transaction to show the API also works without one.
 */
package com.obvario.leave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvario.workFlow.common.WorkFlowAPI;
import com.obvario.workFlow.domain.WorkFlowWaitpTask;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.model.NodeParam;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;

/**
 * WorkFlowAPI's public calls on leave requests, as their comments describe them.
 */
public class LeaveWorkFlowAPITest extends LeaveTestSupport {

	/**
	 * queryForObject throws if the request has no pending audit node or more than one, so this is
	 * only usable while exactly one node is pending.
	 */
	private NodeParam nextNode(String leaveId) {
		NodeParam nodeParam = new NodeParam();
		nodeParam.setBizId(leaveId);
		nodeParam.setBizType("Leave");
		nodeParam.setNodeType("nextNode");
		nodeParam.setRequestStr(jdbc().queryForObject("SELECT REQUEST_STR FROM WF_PROCESS_NODE_INS WHERE NODE_INS_ID = ?",
				String.class, pendingNode(leaveId, "1")));
		return nodeParam;
	}

	/**
	 * Holds only bizId and bizType, which is all the take-back calls here supply.
	 */
	private NodeParam business(String leaveId) {
		NodeParam nodeParam = new NodeParam();
		nodeParam.setBizId(leaveId);
		nodeParam.setBizType("Leave");
		return nodeParam;
	}

	@Test
	public void changeAndTakeBackOneOrSeveralNodes() throws Exception {
		final String first = apply("api-1");
		final String second = apply("api-2");
		signIn("approver1");
		inTransaction(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus status) {
				// The API's current to-do node for the request must match the pending node found
				// by SQL.
				assertEquals(pendingNode(first, "1"), WorkFlowAPI.getThisWaitpTaskNodeId(first, "Leave"));
				boolean listed = false;
				for (WorkFlowWaitpTask task : WorkFlowAPI.getWaitpTasks(100)) {
					listed |= task.getBizId().equals(second);
				}
				assertTrue(listed);
				return null;
			}
		});
		// outside any transaction, as a plain class or a scheduled job calls it
		WorkFlowAPI.changeWorkFlowInstance(nextNode(first));
		// The single move takes the first request from step 2 to step 3.
		assertEquals(3, currentStep(first));
		inTransaction(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus status) {
				// approver1 may take back the step just moved; the list forms of
				// changeWorkFlowInstance and takeBackProcess then move both requests forward and
				// back again, so both end at step 2.
				assertTrue(WorkFlowAPI.isTakeBackProcessInstanceNode("Leave", first, "USR_APPROVER1"));
				WorkFlowAPI.takeBackProcess(business(first));
				WorkFlowAPI.changeWorkFlowInstance(Arrays.asList(nextNode(first), nextNode(second)));
				WorkFlowAPI.takeBackProcess(Arrays.asList(business(first), business(second)));
				return null;
			}
		});
		assertEquals(2, currentStep(first));
		assertEquals(2, currentStep(second));
	}

	@Test
	public void relatedProcessesAndAuditFormPermissions() throws Exception {
		// The related id REL-API links this instance to the lookups by related id below.
		final String leaveId = startCounterSign("api-related", "REL-API");
		final String node = pendingNodeOf(leaveId, "USR_APPROVER1");
		signIn("approver1");
		inTransaction(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus status) {
				assertArrayEquals(new String[] { leaveId }, WorkFlowAPI.getAllCurrentPorcessInstanceBizIds("REL-API"));
				assertEquals(node, WorkFlowAPI.getAllCurrentPorcessInstanceNode("REL-API").get(0).getObjId());
				// Only the voter assigned to the node passes the permission check; the applicant
				// gets false.
				assertTrue(WorkFlowAPI.validateUserIsRequestAuditFormPermissions("USR_APPROVER1", node));
				assertFalse(WorkFlowAPI.validateUserIsRequestAuditFormPermissions("USR_APPLICANT", node));
				return null;
			}
		});
		press("approver1", node, "同意", "同意");
		signIn("approver1");
		inTransaction(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus status) {
				// After the vote, the request appears in audit history under the related id.
				assertArrayEquals(new String[] { leaveId }, WorkFlowAPI.getAllAuditHistoryBizIds("REL-API"));
				try {
					// On a node that has already been executed, the permission check throws
					// WorkFlowException instead of returning false.
					WorkFlowAPI.validateUserIsRequestAuditFormPermissions("USR_APPROVER1", node);
					fail();
				} catch (WorkFlowException e) {
					assertEquals("当前节点已被执行,请刷新待办!", e.getMessage());
				}
				return null;
			}
		});
	}
}
