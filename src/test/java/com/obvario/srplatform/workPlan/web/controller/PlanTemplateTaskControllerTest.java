/*
 * Exercises the plan template task controller as the admin against a fresh general template made
 * before each test. Each task is built the way the page builds it: a toCreate or toUpdate request
 * leaves the task object in a mock session, and a saveOrUpdate post on that same session fills in
 * the posted fields and stores it. The helpers wrap those two steps; the checks read tasks back
 * through the task service, by raw SQL, or inside a Hibernate session for the template's task
 * list.
 */
package com.obvario.srplatform.workPlan.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.obvario.WebTestBase;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTask;
import com.obvario.srplatform.workPlan.service.PlanTemplateTaskService;
import com.obvario.workFlow.domain.ProcessDefineTemplate;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import net.sf.json.JSONObject;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class PlanTemplateTaskControllerTest extends WebTestBase {

	private static final String URL = "/PlanTemplateTaskController.do";

	private PlanTemplateTaskService service;

	private String templateId;

	@Before
	public void newTemplate() throws Exception {
		signIn("admin");
		service = wac.getBean("planTemplateTaskServiceImpl", PlanTemplateTaskService.class);
		String answer = mvc.perform(post("/PlanTemplateController.do").param("method", "savePlanTemplate")
				.param("code", "T-TASK").param("name", "任务模板").param("tempType", "00")).andReturn().getResponse()
				.getContentAsString();
		templateId = JSONObject.fromObject(answer).getJSONObject("planTemplate").getString("objId");
	}

	@Test
	public void tasksAreCreatedEditedSavedAndRemoved() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The first task of an empty template is proposed code 01.
		PlanTemplateTask task = form(session, get(URL).param("method", "toCreate").param("templateId", templateId));
		assertEquals("01", task.getCode());
		mvc.perform(save(session, "").param("name", "立项").param("resource.objId", "RES_WORKPLAN")
				.param("subProcesseTemplateId", "TPL_LEAVE"));
		// The id is read from the form's object after the save, so the save has to fill it in on
		// that same session-held object.
		String id = task.getObjId();
		// The stored task carries its template's code, posted as T-TASK when the template was
		// made.
		assertEquals("T-TASK", service.get(id).getCodeTemplate());

		Map<String, Object> model = mvc.perform(get(URL).session(session).param("method", "toUpdate").param("objId", id))
				.andReturn().getModelAndView().getModel();
		task = (PlanTemplateTask) model.get("planTemplateTask");
		assertEquals("首页——>计划模板", task.getResource().getPath());
		assertEquals("请假流程", ((ProcessDefineTemplate) model.get("pdt")).getProcessDefName());
		// (the page shows the names of the linked rows, which loads them before their ids are posted back)
		mvc.perform(post(URL).session(session).param("method", "saveOrUpdate").param("name", "项目立项"));
		assertEquals("项目立项", service.get(id).getName());

		mvc.perform(post(URL).param("method", "remove").param("objId", id));
		assertNull(service.get(id));
	}

	@Test
	public void codesNumberTopTasksAndChildrenAndPathsListTheAncestors() throws Exception {
		String first = newTask(null, "一", "");
		// an edited top task, saved with the form's empty link ids, still counts as a top task
		MockHttpSession session = new MockHttpSession();
		form(session, get(URL).param("method", "toUpdate").param("objId", first));
		mvc.perform(save(session, "").param("name", "一").param("resource.objId", ""));
		// Top tasks are numbered 01 and 02 in turn; a child takes its parent's code plus '-' and
		// its own number, so the second top task's children are 02-01 and 02-02 and the grandchild
		// 02-01-01, while the edited first task keeps 01.
		String second = newTask(null, "二", "");
		String child = newTask(second, "二之一", "");
		String grandChild = newTask(child, "二之一之一", "");
		newTask(second, "二之二", "");
		// A path lists the ancestors' ids from the top down joined by '#', and the level counts
		// them: the child has one ancestor, so level 1; the grandchild has two, so level 2.
		assertEquals(second, service.get(child).getPath());
		assertEquals(Short.valueOf((short) 1), service.get(child).getLevel());
		assertEquals(second + "#" + child, service.get(grandChild).getPath());
		assertEquals(Short.valueOf((short) 2), service.get(grandChild).getLevel());
		// the template's tasks come in code order
		assertEquals("[01, 02, 02-01, 02-01-01, 02-02]", templateTaskCodes().toString());
	}

	@Test
	public void aParentIsALeafExactlyWhenItHasNoChildren() throws Exception {
		String parent = newTask(null, "父", "");
		assertTrue(service.get(parent).getIsLeaf());
		String child1 = newTask(parent, "子一", "");
		String child2 = newTask(parent, "子二", child1);
		// Adding children turns the parent into a non-leaf, and it stays one while any child
		// remains.
		assertFalse(service.get(parent).getIsLeaf());
		mvc.perform(post(URL).param("method", "remove").param("objId", child1));
		assertFalse(service.get(parent).getIsLeaf());
		// the removed task no longer stands as the other's pre task
		assertNull(service.get(child2).getPrePlan());
		mvc.perform(post(URL).param("method", "remove").param("objId", child2));
		// Only with its last child gone is the parent a leaf again.
		assertTrue(service.get(parent).getIsLeaf());
		// a top task (no parent) is removed as well
		mvc.perform(post(URL).param("method", "remove").param("objId", parent));
		assertNull(service.get(parent));
	}

	@Test
	public void theEditFormOpensWhenTheViewerResourceRowIsGone() throws Exception {
		String id = newTask(null, "甲", "");
		// Points the viewer resource id at 'GONE', an id the test expects no resource row to have.
		new JdbcTemplate(wac.getBean(DataSource.class))
				.update("update ECP_BASE_PLAN_TEMPLATE_TASK set RES_VIEW_ID = 'GONE' where TASK_ID = ?", id);
		PlanTemplateTask task = form(new MockHttpSession(), get(URL).param("method", "toUpdate").param("objId", id));
		// The form still opens, with an empty viewer resource standing in for the missing one.
		assertNull(task.getResourceView().getObjId());
	}

	/** The form's save: the fields the page posts, id fields empty unless chosen */
	private MockHttpServletRequestBuilder save(MockHttpSession session, String prePlanId) {
		// Needs a form request made earlier on the same session, or the attribute is null; the
		// form object's parent must not be null either, and an unset parent id is posted as an
		// empty string as the page does.
		PlanTemplateTask task = (PlanTemplateTask) session.getAttribute("planTemplateTask");
		return post(URL).session(session).param("method", "saveOrUpdate").param("code", task.getCode())
				.param("parent.objId", task.getParent().getObjId() == null ? "" : task.getParent().getObjId())
				.param("duration", "1").param("isAutoEnd", "0").param("prePlan.objId", prePlanId).param("backPlan.objId", "")
				.param("resourceView.objId", "").param("role.objId", "");
	}

	private PlanTemplateTask form(MockHttpSession session, MockHttpServletRequestBuilder request) throws Exception {
		return (PlanTemplateTask) mvc.perform(request.session(session)).andReturn().getModelAndView().getModel()
				.get("planTemplateTask");
	}

	private String newTask(String parentId, String name, String prePlanId) throws Exception {
		MockHttpSession session = new MockHttpSession();
		MockHttpServletRequestBuilder create = get(URL).param("method", "toCreate").param("templateId", templateId);
		// A parentId makes the new task a child of that task; without it the new task is a top
		// task.
		PlanTemplateTask task = form(session, parentId == null ? create : create.param("parentId", parentId));
		mvc.perform(save(session, prePlanId).param("name", name).param("resource.objId", ""));
		return task.getObjId();
	}

	private List<String> templateTaskCodes() {
		// Iterates the template's task collection inside the Hibernate session the helper opens,
		// so all reads happen before that session closes.
		return new HibernateTemplate(wac.getBean(SessionFactory.class)).execute(new HibernateCallback<List<String>>() {
			public List<String> doInHibernate(Session session) throws HibernateException, SQLException {
				List<String> codes = new ArrayList<String>();
				for (PlanTemplateTask task : ((PlanTemplate) session.get(PlanTemplate.class, templateId)).getPlanTemplateTasks()) {
					codes.add(task.getCode());
				}
				return codes;
			}
		});
	}
}
