/*
 * Drives the plan template controller as the admin through one template's life: open a blank form,
 * save a company template, list it, edit it into a general template, open its detail and list
 * pages, then remove it. One mock session carries the form object from each form request to the
 * save after it, so a save posts only the fields that change. The stored company is checked
 * directly in the table through JDBC.
 */
package com.obvario.srplatform.workPlan.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.obvario.WebTestBase;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;
import com.obvario.srplatform.workPlan.service.PlanTemplateService;

import javax.sql.DataSource;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;

public class PlanTemplateControllerTest extends WebTestBase {

	private static final String URL = "/PlanTemplateController.do";

	@Test
	public void templatesAreListedEditedShownSavedAndRemoved() throws Exception {
		signIn("admin");
		PlanTemplateService service = wac.getBean("planTemplateServiceImpl", PlanTemplateService.class);
		MockHttpSession session = new MockHttpSession();
		PlanTemplate form = (PlanTemplate) mvc.perform(get(URL).session(session).param("method", "toSaveOrUpdate"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/planTemplateFormView.jsp")).andReturn().getModelAndView().getModel()
				.get("planTemplate");
		// The blank form comes with an org object in place before any company is chosen.
		assertNotNull(form.getOrg());

		// a template for one company keeps its company; the answer carries the new id
		String answer = mvc.perform(post(URL).session(session).param("method", "savePlanTemplate").param("code", "T-JOB")
				.param("name", "公司模板").param("tempType", "01").param("org.objId", "COMPANY1")).andReturn().getResponse()
				.getContentAsString();
		String id = JSONObject.fromObject(answer).getJSONObject("planTemplate").getString("objId");
		JdbcTemplate jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
		String orgOfTemplate = "SELECT ORG_ID FROM ECP_BASE_PLAN_TEMPLATE WHERE TEMPLATE_ID = ?";
		// Reads ORG_ID straight from the table, so this check does not go through the service's
		// own mapping.
		assertEquals("COMPANY1", jdbc.queryForObject(orgOfTemplate, String.class, id));

		String rows = mvc.perform(get(URL).param("method", "list").param("columns", "objId,name,org.name")
				.param("qo_objId", id)).andReturn().getResponse().getContentAsString();
		assertTrue(rows, rows.contains("第一分公司") && rows.contains("\"total\":1"));

		// edited into a general template, it is stored without a company
		mvc.perform(get(URL).session(session).param("method", "toSaveOrUpdate").param("objId", id));
		mvc.perform(post(URL).session(session).param("method", "savePlanTemplate").param("tempType", "00"));
		assertNull(jdbc.queryForObject(orgOfTemplate, String.class, id));

		mvc.perform(get(URL).param("method", "toShowDetail").param("objId", id))
				.andExpect(forwardedUrl("/WEB-INF/jsp/planTemplateDetailView.jsp"));
		mvc.perform(get(URL).param("method", "init")).andExpect(forwardedUrl("/WEB-INF/jsp/workPlan/PlanTemplateList.jsp"));

		// Removal runs without the session; afterwards the service finds no template for the id.
		mvc.perform(post(URL).param("method", "remove").param("objId", id));
		assertNull(service.get(id));
	}
}
