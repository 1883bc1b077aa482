/*
 * Signs in as the seeded applicant, requests the home page and checks that the model's user is the
 * very object the authentication helper reports as current, and that its employee, company,
 * department and permitted links can still be read from it.
 */
package com.obvario.srplatform.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.obvario.WebTestBase;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.User;

import org.junit.Test;

public class HomeControllerTest extends WebTestBase {

	@Test
	public void homePageShowsTheSignedInUserWithCompanyAndDepartment() throws Exception {
		signIn("applicant");
		User user = (User) mvc.perform(get("/index.do")).andExpect(forwardedUrl("/WEB-INF/jsp/index.jsp"))
				.andReturn().getModelAndView().getModel().get("user");
		assertSame(AuthenticationHelper.getCurrentUser(), user);
		assertEquals("applicant", user.getUsName());
		// the page reads these after the sign-in's Hibernate session has closed
		assertEquals("张三", user.getEmp().getName());
		assertEquals("第一分公司", user.getEmp().getCompany().getName());
		assertEquals("第一分公司行政部", user.getEmp().getDepartment().getName());
		// The user's auth collection holds request paths the user may open, here the leave
		// application page.
		assertTrue(user.getAuth().contains("/LeaveController.do?method=loadLeaveApplyPage"));
	}
}
