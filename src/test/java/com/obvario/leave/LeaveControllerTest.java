/*
 * Drives LeaveController through MockMvc. Each test files a request with apply and then checks the
 * result. The apply page must list the new request. Its to-do must reach approver1 but not
 * approver3. The view page must expose the applicant's employee, department and organisation
 * names.
 */
package com.obvario.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.obvario.leave.domain.Leave;
import com.obvario.leave.domain.UserInfo;

import java.util.List;

import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

@SuppressWarnings("unchecked")
public class LeaveControllerTest extends LeaveTestSupport {

	@Test
	public void savingARequestStartsItsProcessForTheManagerOfTheApplicantsCompany() throws Exception {
		// No signIn call comes between apply and this request, so the apply page is loaded as the
		// user apply last signed in as, which is the applicant.
		String leaveId = apply("apply-1");
		MvcResult page = mvc.perform(get("/LeaveController.do").param("method", "loadLeaveApplyPage"))
				.andExpect(view().name("leave/loadLeaveApplyPage")).andReturn();
		boolean listed = false;
		// The model entry is cast without a check, which is why the class suppresses unchecked
		// warnings; a missing leaveInfolist entry would throw NullPointerException here instead of
		// failing the assertion.
		for (Leave leave : (List<Leave>) page.getModelAndView().getModel().get("leaveInfolist")) {
			listed |= leave.getObjId().equals(leaveId);
		}
		assertTrue(listed);

		// leaveTodoHolds signs in as the named user before reading the to-do list, so these two
		// checks run as different users.
		assertTrue(leaveTodoHolds("approver1", leaveId));
		assertTrue(!leaveTodoHolds("approver3", leaveId));
	}

	@Test
	public void viewShowsTheRequestWithItsApplicant() throws Exception {
		String leaveId = apply("apply-view");
		signIn("approver1");
		MvcResult result = mvc.perform(get("/LeaveController.do").param("method", "viewLeaveInfo").param("objId", leaveId))
				.andExpect(view().name("leave/viewLeaveInfo")).andExpect(model().attributeExists("leave")).andReturn();
		// The applicant comes from a separate applyUser model entry, not from the leave entry
		// checked above.
		UserInfo applicant = (UserInfo) result.getModelAndView().getModel().get("applyUser");
		assertEquals("张三", applicant.getEmpName());
		assertEquals("第一分公司行政部", applicant.getDeptName());
		assertEquals("第一分公司", applicant.getOrgName());
	}
}
