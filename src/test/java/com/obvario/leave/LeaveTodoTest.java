/*
 * Checks to-do pages and JSON row endpoints on both WorkFlowController and WorkFlowWaitpTask.
 * Tests create requests with apply and approve them with press. They then call each controller
 * with the same parameters through rows, which expects the jsonView view and returns its rows
 * model entry. ids reduces those rows to their objId values so that membership can be asserted.
 */
package com.obvario.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

/**
 * To-do pages and JSON rows, and business lists filtered by the user's tasks, on both workflow
 * controllers.
 */
@SuppressWarnings("unchecked")
public class LeaveTodoTest extends LeaveTestSupport {

	/**
	 * Parameters arrive as name-value pairs; a trailing name with no value is skipped because the
	 * loop requires i + 1 to be in bounds, so five arguments add only two parameters.
	 */
	private List<Map<String, Object>> rows(String url, String... params) throws Exception {
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder request = get(url);
		for (int i = 0; i + 1 < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		MvcResult result = mvc.perform(request).andExpect(view().name("jsonView")).andReturn();
		// The rows entry is cast without a check; if it is missing, callers get null and fail on
		// size().
		return (List<Map<String, Object>>) result.getModelAndView().getModel().get("rows");
	}

	private List<String> ids(List<Map<String, Object>> rows) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> row : rows) {
			// A row without objId adds null, which contains() checks then treat as an ordinary
			// element.
			ids.add((String) row.get("objId"));
		}
		return ids;
	}

	@Test
	public void todoPageCategoriesAndRowsPerProcessTypeWithPagingAndDates() throws Exception {
		apply("todo-1");
		apply("todo-2");
		signIn("approver1");
		mvc.perform(get("/WorkFlowController.do").param("method", "toTodoListView")).andExpect(view().name("workFlow/waitpTaskList"));
		MvcResult page = mvc.perform(get("/WorkFlowController.do").param("method", "loadWaitpTaskPage"))
				.andExpect(view().name("workFlow/loadWaitpTaskPage")).andReturn();
		// The first category listed on the to-do page must carry process type code 01.
		assertEquals("01", ((List<Map<String, String>>) page.getModelAndView().getModel().get("waitpTaskTypeList")).get(0).get("code"));
		mvc.perform(get("/WorkFlowWaitpTask.do").param("method", "toTodoListView")).andExpect(view().name("workFlow/waitpTaskList"));

		for (String controller : new String[] { "/WorkFlowController.do", "/WorkFlowWaitpTask.do" }) {
			// With two requests pending, start 0 and limit 1 still return one row, and its status
			// column comes back as the display text 待审批.
			List<Map<String, Object>> first = rows(controller, "method", "loadWaitpTaskList", "processType", "01",
					"columns", "bizName,nodeName,status,url", "start", "0", "limit", "1");
			assertEquals(1, first.size());
			assertEquals("待审批", first.get(0).get("status"));
			// An early start date alone keeps both new tasks; adding an end date in that same
			// early year leaves none, and process type 02 has none either.
			assertTrue(rows(controller, "method", "loadWaitpTaskList", "processType", "01", "columns", "bizName",
					"startTimeQo", "2000-01-01").size() >= 2);
			assertEquals(0, rows(controller, "method", "loadWaitpTaskList", "processType", "01", "columns", "bizName",
					"startTimeQo", "2000-01-01", "endTimeQo", "2000-12-31").size());
			assertEquals(0, rows(controller, "method", "loadWaitpTaskList", "processType", "02", "columns", "bizName").size());
		}
	}

	@Test
	public void businessListsFilteredByWaitingAndCompletedTasks() throws Exception {
		String waiting = apply("list-waiting");
		String done = apply("list-done");
		// Approving only the second request moves it from approver1's waiting tasks to their
		// completed tasks.
		press("approver1", pendingNode(done, "1"), "同意", "同意");
		for (String controller : new String[] { "/WorkFlowController.do", "/WorkFlowWaitpTask.do" }) {
			// list filters Leave rows, matched through LEAVE_ID, by the signed-in user's tasks of
			// the given taskType.
			List<String> waitingIds = ids(rows(controller, "method", "list", "className", "com.obvario.leave.domain.Leave",
					"relevancyProperty", "LEAVE_ID", "taskType", "waitpTask", "columns", "objId,reason",
					"dateTypePropertyName", "createTime", "startTimeQo", "2000-01-01"));
			assertTrue(waitingIds.contains(waiting));
			assertFalse(waitingIds.contains(done));
			List<String> completedIds = ids(rows(controller, "method", "list", "className", "com.obvario.leave.domain.Leave",
					"relevancyProperty", "LEAVE_ID", "taskType", "completedTask", "columns", "objId,reason"));
			assertTrue(completedIds.contains(done));
			assertFalse(completedIds.contains(waiting));
		}
	}
}
