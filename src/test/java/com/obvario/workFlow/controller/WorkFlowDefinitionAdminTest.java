/*
 * Drives the workflow definition administration controllers through MockMvc, mostly as posts that
 * ask for JSON and answer either with success or with a message. Each test builds what it needs
 * under its own business type, partly through the controllers and partly by direct inserts into
 * the template tables, then checks the outcome with SQL counts and LISTAGG strings. The helpers
 * call, rows and view wrap the three request shapes, and the JDBC template set up before each test
 * serves both the inserts and the checks.
 */
package com.obvario.workFlow.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.obvario.WebTestBase;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.sql.DataSource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The workflow definition administration jobs, driven through the controllers as the browser
 * pages call them, signed in as the seeded administrator.
 */
public class WorkFlowDefinitionAdminTest extends WebTestBase {

	/**
	 * Base paths of the three template controllers; the action to run goes in the method
	 * parameter.
	 */
	private static final String TEMPLATE = "/ProcessDefineTemplateController.do";
	private static final String NODE_TEMPLATE = "/ProcessDefNodeTemplateController.do";
	private static final String FORM_TEMPLATE = "/ProcessDefNodeFormTemplateController.do";

	/**
	 * Built from the application's data source before each test and used for setup inserts as well
	 * as checks.
	 */
	private JdbcTemplate jdbc;

	@Before
	public void signInAdmin() {
		signIn("admin");
		jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
	}

	/** Posts as the pages' script does (JSON answer) and returns the answer. */
	private JSONObject call(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url).accept(MediaType.APPLICATION_JSON);
		// params alternate name and value, so params[i + 1] is the value for params[i]; an odd
		// count throws on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return JSONObject.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	/** An answer without a message is a success (the answer may also hold the bound form). */
	private void ok(JSONObject answer) {
		// The failing assertion shows the whole answer.
		assertFalse(answer.toString(), answer.has("message"));
	}

	private JSONArray rows(String url, String columns, String... filters) throws Exception {
		// Puts columns and its value ahead of the filter pairs, e.g. (columns, "objId,effective",
		// qo_bizType, JOB1), and reads the rows array of the list answer.
		String[] params = new String[filters.length + 2];
		params[0] = "columns";
		params[1] = columns;
		System.arraycopy(filters, 0, params, 2, filters.length);
		return call(url + "?method=list", params).getJSONArray("rows");
	}

	private Map<String, Object> view(String url, String jsp) throws Exception {
		// Only for pages under WEB-INF/jsp/workFlow; fails unless the request forwards to the
		// named page, and returns that page's model.
		return mvc.perform(get(url)).andExpect(forwardedUrl("/WEB-INF/jsp/workFlow/" + jsp + ".jsp")).andReturn()
				.getModelAndView().getModel();
	}

	private String templateId(String bizType) {
		// queryForObject needs exactly one row, so each test gives its template a business type no
		// other template holds while this is called.
		return jdbc.queryForObject("SELECT PROCESS_DEF_ID FROM WF_PROCESS_DEFINE_TEMPLATE WHERE BIZ_TYPE = ?",
				String.class, bizType);
	}

	private String template(String bizType) throws Exception {
		// Saves through the controller, which must answer success true, then finds the new id by
		// business type.
		assertTrue(call(TEMPLATE + "?method=save", "processDefName", bizType + "流程", "bizType", bizType, "status", "0",
				"processType", "01", "waitpTaskAdapter", "workFlowWaitpTaskAdapter", "disposeResultEnum",
				"DISPOSE_RESULT_ENUM").getBoolean("success"));
		return templateId(bizType);
	}

	private void node(String id, String defId, int sort, char sign, String name, String resLink) {
		// Inserts a node row directly with fixed type, role, audit type and to-do flag; only id,
		// owner, sort, name, sign and link vary, and the sign char is stored as a one-character
		// string.
		jdbc.update("INSERT INTO WF_PROCESS_NODE_DEFINE_TEMP (NODE_ID, PROCES_DEF_ID, NODE_SORT, NODE_NAME, NODE_TYPE,"
				+ " ROLE_ID, NODE_SIGN, RES_LINK, AUDIT_TYPE, IS_SHOW_TODO) VALUES (?, ?, ?, ?, '01', 'ROLE_ADMIN', ?, ?, '1', 1)",
				id, defId, sort, name, String.valueOf(sign), resLink);
	}

	private void form(String id, String nodeId, String operate, int toNodeNo, String rule) {
		// Inserts a node's form row directly; the operate value fills both the name and operate
		// columns, toNodeNo is the node number it leads to, and rule may be null.
		jdbc.update("INSERT INTO WF_PROCESS_NODE_DEF_FORM_TEMP (FORM_ID, PROCES_NODE_ID, FROM_PRO_TYPE, PROCESS_NODE_NO,"
				+ " FROM_PRO_NAME, FROM_PRO_NO, FROM_PRO_OPERATE, FROM_PRO_RULE, DISPOSE_RESULT, AUDIT_RESULT, IS_TAKE_BACK)"
				+ " VALUES (?, ?, '01', ?, ?, 1, ?, ?, '1', '2', 1)", id, nodeId, toNodeNo, operate, operate, rule);
	}

	private int count(String sql, Object... args) {
		// Reads any single integer the query returns, not only a COUNT(*).
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	@Test
	public void processTemplates() throws Exception {
		view(TEMPLATE + "?method=init", "ProcessDefineTemplateList");
		view(TEMPLATE + "?method=toCreateOrUpdate", "ProcessDefineTemplateForm");
		String id = template("JOB1");
		node("JOB1_N1", id, 1, '0', "申请", "/a.do");
		form("JOB1_F1", "JOB1_N1", "nextNode", 2, null);
		// Opening the form with an id puts the stored template into the model under processDefine.
		assertEquals("JOB1流程", ((com.obvario.workFlow.domain.ProcessDefineTemplate) view(
				TEMPLATE + "?method=toCreateOrUpdate&objId=" + id, "ProcessDefineTemplateForm").get("processDefine"))
				.getProcessDefName());

		JSONObject row = rows(TEMPLATE, "objId,processDefName,effective", "qo_bizType", "JOB1").getJSONObject(0);
		assertEquals(id, row.getString("objId"));
		// A new template starts not effective; a successful validation of this one-node template
		// with its single form sets the flag.
		assertFalse(row.getBoolean("effective"));

		ok(call(TEMPLATE + "?method=validateProcessDefineTemplate", "objId", id));
		assertTrue(rows(TEMPLATE, "objId,effective", "qo_bizType", "JOB1").getJSONObject(0).getBoolean("effective"));

		// the controller's view name has a double slash
		mvc.perform(get(TEMPLATE + "?method=toCopyProcessDefineTemplateFormView&objId=" + id))
				.andExpect(forwardedUrl("/WEB-INF/jsp/workFlow//copyProcessDefineForm.jsp"))
				.andExpect(model().attributeExists("processDefine"));
		// The copy gets its own business type; its node and that node's form come along, so
		// exactly one form hangs under the copy's nodes.
		ok(call(TEMPLATE + "?method=copyProcessDefineTemp", "objId", id, "processDefName", "副本", "bizType",
				"JOB1COPY", "status", "1"));
		assertEquals(1, count("SELECT COUNT(*) FROM WF_PROCESS_NODE_DEF_FORM_TEMP f, WF_PROCESS_NODE_DEFINE_TEMP n "
				+ "WHERE f.PROCES_NODE_ID = n.NODE_ID AND n.PROCES_DEF_ID = ?", templateId("JOB1COPY")));

		// The cascading removal deletes the template, its nodes and their forms.
		ok(call(TEMPLATE + "?method=removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp", "objId", id));
		assertEquals(0, count("SELECT COUNT(*) FROM WF_PROCESS_DEFINE_TEMPLATE WHERE PROCESS_DEF_ID = ?", id));
		assertEquals(0, count("SELECT COUNT(*) FROM WF_PROCESS_NODE_DEFINE_TEMP WHERE PROCES_DEF_ID = ?", id));
		assertEquals(0, count("SELECT COUNT(*) FROM WF_PROCESS_NODE_DEF_FORM_TEMP WHERE FORM_ID = 'JOB1_F1'"));
	}

	@Test
	public void nodeTemplates() throws Exception {
		String id = template("JOB2");
		view(NODE_TEMPLATE + "?method=init&processDefId=" + id, "ProcessDefNodeTemplateList");
		ProcessDefNodeTemplate first = (ProcessDefNodeTemplate) view(
				NODE_TEMPLATE + "?method=toCreateOrUpdate&processDefId=" + id, "ProcessDefNodeTemplateForm")
				.get("processDefNode");
		// For a template without nodes the blank node form proposes sort 1 and sign '0'.
		assertEquals(Integer.valueOf(1), first.getNodeSort());
		assertEquals(Character.valueOf('0'), first.getNodeSign());
		ok(call(NODE_TEMPLATE + "?method=saveProcessDefNodeTemplate", "processDefine.objId", id, "nodeSort", "1",
				"nodesName", "申请", "nodeSign", "0", "auditType", "1", "role.objId", "ROLE_ADMIN", "resLink", "/a.do",
				"isSelectAdd", "false"));
		String n1 = jdbc.queryForObject("SELECT NODE_ID FROM WF_PROCESS_NODE_DEFINE_TEMP WHERE PROCES_DEF_ID = ?",
				String.class, id);

		// Adding after a chosen node flags isSelectAdd in the model and copies the preceding
		// node's link into the proposal.
		Map<String, Object> after = view(NODE_TEMPLATE + "?method=toCreateOrUpdate&processDefId=" + id
				+ "&isSelectAdd=true&preObjId=" + n1, "ProcessDefNodeTemplateForm");
		assertEquals(Boolean.TRUE, after.get("isSelectAdd"));
		assertEquals("/a.do", ((ProcessDefNodeTemplate) after.get("processDefNode")).getResLink());
		// A plain new node form proposes the next sort, here 2 after the one saved node.
		assertEquals(Integer.valueOf(2), ((ProcessDefNodeTemplate) view(NODE_TEMPLATE + "?method=toCreateOrUpdate&processDefId="
				+ id, "ProcessDefNodeTemplateForm").get("processDefNode")).getNodeSort());

		// n1 is moved to sort 3 and then copied; the copy keeps sort 3 and the role and gets
		// '_copy' appended to its name, so both rows show sort 3.
		ok(call(NODE_TEMPLATE + "?method=updateDefNodeNo", "nodeNo", "3", "objId", n1));
		ok(call(NODE_TEMPLATE + "?method=copyProcessDefNodeTemplate", "objId", n1));
		JSONArray nodes = rows(NODE_TEMPLATE, "objId,nodeSort,nodesName,role.objId", "qo_processDefine.objId", id);
		assertEquals(2, nodes.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(3, nodes.getJSONObject(i).getInt("nodeSort"));
			assertEquals("ROLE_ADMIN", nodes.getJSONObject(i).getString("role.objId"));
		}
		assertEquals(1, count("SELECT COUNT(*) FROM WF_PROCESS_NODE_DEFINE_TEMP WHERE NODE_NAME = '申请_copy' AND PROCES_DEF_ID = ?", id));
	}

	@Test
	public void nodeFormTemplatesAndRuleExpressionTemplate() throws Exception {
		String id = template("JOB3");
		node("JOB3_N1", id, 1, '0', "申请", "/a.do");
		// The form template's init shares the node template list page.
		view(FORM_TEMPLATE + "?method=init", "ProcessDefNodeTemplateList");
		view(FORM_TEMPLATE + "?method=toprocessDefNodeFormFormView&nodeId=JOB3_N1", "ProcessDefNodeFormTemplateForm");
		// objId is posted empty so the save creates a new form.
		ok(call(FORM_TEMPLATE + "?method=saveProcessDefNodeForm", "objId", "", "processDefNode.objId", "JOB3_N1",
				"formPropertyNo", "1", "formPropertyName", "同意", "formPropertyType", "01", "formPropertyOperate", "nextNode",
				"processNodeNo", "2", "disposeResult", "1", "auditResult", "2", "isTakeBack", "true", "formPropertyRule",
				"<return>2</return>"));
		JSONObject row = rows(FORM_TEMPLATE, "objId,formPropertyName,disposeResult,auditResult,processDefNode.processDefine.disposeResultEnum",
				"qo_processDefNode.objId", "JOB3_N1").getJSONObject(0);
		// The list answers with labels for the stored codes: disposeResult 1 comes back as 同意 and
		// auditResult 2 as 驳回.
		assertEquals("同意", row.getString("disposeResult"));
		assertEquals("驳回", row.getString("auditResult"));
		view(FORM_TEMPLATE + "?method=toprocessDefNodeFormFormView&objId=" + row.getString("objId"), "ProcessDefNodeFormTemplateForm");
		ok(call(FORM_TEMPLATE + "?method=removeProcessDefNodeForm", "objId", row.getString("objId")));
		assertEquals(0, count("SELECT COUNT(*) FROM WF_PROCESS_NODE_DEF_FORM_TEMP WHERE PROCES_NODE_ID = 'JOB3_N1'"));

		// The path is relative to the working directory, so the test must run from the project
		// root; the file's bytes are kept and written back in finally whatever happens.
		Path file = Paths.get("src/main/webapp/workFlow/ruleExpressionTemplate.txt");
		byte[] shipped = Files.readAllBytes(file);
		try {
			String content = (String) view(FORM_TEMPLATE + "?method=toWorkFlowRuleExpressionFormView",
					"workFlowRuleExpressionForm").get("expressionContent");
			assertTrue(content.contains("<return>"));
			ok(call(FORM_TEMPLATE + "?method=saveWorkFlowRuleExpression", "expressionContent", "<return>9</return>"));
			// The saved text reads back with a trailing carriage return.
			assertEquals("<return>9</return>\r", view(FORM_TEMPLATE + "?method=toWorkFlowRuleExpressionFormView",
					"workFlowRuleExpressionForm").get("expressionContent"));
			// a file that cannot be written (a folder stands in its place) is reported, not taken as saved
			Files.delete(file);
			Files.createDirectory(file);
			assertTrue(call(FORM_TEMPLATE + "?method=saveWorkFlowRuleExpression", "expressionContent", "x").has("message"));
		} finally {
			Files.deleteIfExists(file);
			Files.write(file, shipped);
		}
	}

	@Test
	public void processDefinitionsNodesAndNodeForms() throws Exception {
		view("/ProcessDefineController.do?method=init", "ProcessDefineList");
		view("/ProcessDefineController.do?method=toCreateOrUpdate", "ProcessDefineForm");
		assertTrue(call("/ProcessDefineController.do?method=save", "processDefName", "定义", "bizType", "JOB4", "bizId", "B1",
				"status", "0", "disposeResultEnum", "DISPOSE_RESULT_ENUM").getBoolean("success"));
		// The definition is found by business type and creating user, so the save records the
		// admin as creator.
		String defId = jdbc.queryForObject("SELECT PROCESS_DEF_ID FROM WF_PROCESS_DEFINE WHERE BIZ_TYPE = 'JOB4' AND CREATE_USER_ID = 'USR_ADMIN'",
				String.class);
		view("/ProcessDefineController.do?method=toCreateOrUpdate&objId=" + defId, "ProcessDefineForm");

		view("/ProcessDefNodeController.do?method=init&processDefId=" + defId, "ProcessDefNodeList");
		view("/ProcessDefNodeController.do?method=toCreateOrUpdate&processDefId=" + defId, "ProcessDefNodeForm");
		assertTrue(call("/ProcessDefNodeController.do?method=save", "processDefine.objId", defId, "nodeSort", "1",
				"nodesName", "申请", "nodeSign", "0", "auditType", "1").getBoolean("success"));
		String nodeId = rows("/ProcessDefNodeController.do", "objId,nodesName", "qo_processDefine.objId", defId)
				.getJSONObject(0).getString("objId");
		view("/ProcessDefNodeController.do?method=toCreateOrUpdate&objId=" + nodeId, "ProcessDefNodeForm");

		view("/ProcessDefNodeFormController.do?method=init", "ProcessDefNodeList");
		view("/ProcessDefNodeFormController.do?method=toprocessDefNodeFormFormView&nodeId=" + nodeId, "ProcessDefNodeFormForm");
		ok(call("/ProcessDefNodeFormController.do?method=saveProcessDefNodeForm", "processDefNode.objId", nodeId,
				"formPropertyName", "提交", "formPropertyOperate", "nextNode", "processNodeNo", "2", "disposeResult", "2",
				"auditResult", "1"));
		JSONObject form = rows("/ProcessDefNodeFormController.do",
				"objId,disposeResult,auditResult,processDefNode.processDefine.disposeResultEnum", "qo_processDefNode.objId",
				nodeId).getJSONObject(0);
		// The posted codes, disposeResult 2 and auditResult 1, come back as these labels.
		assertEquals("不同意", form.getString("disposeResult"));
		assertEquals("通过", form.getString("auditResult"));
		view("/ProcessDefNodeFormController.do?method=toprocessDefNodeFormFormView&objId=" + form.getString("objId"),
				"ProcessDefNodeFormForm");
		ok(call("/ProcessDefNodeFormController.do?method=removeProcessDefNodeForm", "objId", form.getString("objId")));

		// The answer of this sparse save is not checked; whatever form it leaves under the node
		// must be gone after the cascading removal, as the last count asserts.
		call("/ProcessDefNodeFormController.do?method=saveProcessDefNodeForm", "processDefNode.objId", nodeId,
				"formPropertyOperate", "nextNode");
		ok(call("/ProcessDefineController.do?method=removeProcessDefineCascadeDelNodeCascadeDelNodeForm", "objId",
				defId));
		assertEquals(0, count("SELECT COUNT(*) FROM WF_PROCESS_DEFINE WHERE PROCESS_DEF_ID = ?", defId));
		assertEquals(0, count("SELECT COUNT(*) FROM WF_PROCESS_NODE_DEFINE WHERE NODE_ID = ?", nodeId));
		assertEquals(0, count("SELECT COUNT(*) FROM WF_PROCESS_NODE_DEFINE_FORM WHERE PROCES_NODE_ID = ?", nodeId));
	}

	@Test
	public void commonAuditPhrasesOfTheSignedInUser() throws Exception {
		// The list page's model carries the signed-in user's id.
		assertEquals("USR_ADMIN", view("/LanguageManageController.do?method=init", "languageManageList").get("userId"));
		view("/LanguageManageController.do?method=toLanguageManageFormView", "languageManageForm");
		// Counted first so the checks hold whatever phrases the admin already has.
		int before = count("SELECT COUNT(*) FROM WF_LANGUAGE_EXAMINATION WHERE CREATE_USER = 'USR_ADMIN'");
		ok(call("/LanguageManageController.do?method=saveLanguageManage", "objId", "", "content", "用语甲"));
		ok(call("/LanguageManageController.do?method=saveLanguageManage", "objId", "", "content", "用语乙"));
		assertEquals(before + 2, rows("/LanguageManageController.do", "objId,content", "qo_createUser.objId", "USR_ADMIN").size());
		// Joins the two new ids with commas; the delete takes that whole list as a single objId.
		String ids = jdbc.queryForObject("SELECT LISTAGG(ID, ',') FROM WF_LANGUAGE_EXAMINATION WHERE CONTENT IN ('用语甲', '用语乙')",
				String.class);
		view("/LanguageManageController.do?method=toLanguageManageFormView&objId=" + ids.split(",")[0], "languageManageForm");
		ok(call("/LanguageManageController.do?method=deleteLanguageManage", "objId", ids));
		assertEquals(before, count("SELECT COUNT(*) FROM WF_LANGUAGE_EXAMINATION WHERE CREATE_USER = 'USR_ADMIN'"));
	}

	@Test
	public void organisationTreeUnderThePurchasingCentre() throws Exception {
		// The tree comes back as XML text; its top level holds the purchasing centre and the
		// companies, with COMPANY1 as one node id.
		String top = mvc.perform(get("/WorkFlowCommonBizController.do?method=getOwnerOrgTree")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		assertTrue(top, top.contains("text=\"采购中心\"") && top.contains("id=\"COMPANY1\"") && top.contains("text=\"第二分公司\""));
		// Asking with an id returns that node's subtree, rooted at a tree element with the same
		// id.
		String company = mvc.perform(get("/WorkFlowCommonBizController.do?method=getOwnerOrgTree&id=COMPANY1"))
				.andReturn().getResponse().getContentAsString();
		assertTrue(company, company.startsWith("<?xml") && company.contains("<tree id=\"COMPANY1\"")
				&& company.contains("text=\"第一分公司行政部\""));
	}

	@Test
	public void validationRefusesAWrongTemplateWithItsMessagesAndMarksACorrectOneEffective() throws Exception {
		String id = template("RULE1");
		// The template gets four mistakes: a first node not signed as the start, a form rule that
		// is not closed XML, that form's operate set to preNode, and a second node with no form.
		node("RULE1_N1", id, 1, '1', "申请", "/a.do");
		node("RULE1_N2", id, 2, '2', "审批", "/a.do");
		form("RULE1_F1", "RULE1_N1", "preNode", 0, "<return>2");
		JSONObject answer = call(TEMPLATE + "?method=validateProcessDefineTemplate", "objId", id);
		String message = answer.getString("message");
		assertFalse(answer.getBoolean("success"));
		assertTrue(message, message.contains("共4个错误"));
		assertTrue(message, message.contains("节点标志应为“起始节点”"));
		assertTrue(message, message.contains("不是有效的XML表达式"));
		assertTrue(message, message.contains("属性操作为“通过”"));
		assertTrue(message, message.contains("名称为“审批”的流程节点，没有定义审核表单"));
		// the same mistake from a plain link shows the message on the error page
		mvc.perform(get(TEMPLATE + "?method=validateProcessDefineTemplate&objId=" + id))
				.andExpect(forwardedUrl("/WEB-INF/jsp/error.jsp")).andExpect(model().attribute("message", message));

		// Each mistake is then put right: the start sign, a nextNode operate with a closed rule,
		// and a form for the second node.
		jdbc.update("UPDATE WF_PROCESS_NODE_DEFINE_TEMP SET NODE_SIGN = '0' WHERE NODE_ID = 'RULE1_N1'");
		jdbc.update("UPDATE WF_PROCESS_NODE_DEF_FORM_TEMP SET FROM_PRO_OPERATE = 'nextNode', FROM_PRO_RULE = '<return>2</return>'"
				+ " WHERE FORM_ID = 'RULE1_F1'");
		form("RULE1_F2", "RULE1_N2", "nextNode", 0, null);
		// Another template of the same business type with status 0 makes validation refuse and
		// name it; once that row is deleted, validation passes and sets EFFECTIVE to 1.
		jdbc.update("INSERT INTO WF_PROCESS_DEFINE_TEMPLATE (PROCESS_DEF_ID, PROCESS_DEF_NAME, BIZ_TYPE, STATUS) VALUES ('RULE1_OTHER', '另一个', 'RULE1', '0')");
		assertTrue(call(TEMPLATE + "?method=validateProcessDefineTemplate", "objId", id).getString("message")
				.contains("存在相同业务类型的流程已启用，流程名称：“另一个”"));
		jdbc.update("DELETE FROM WF_PROCESS_DEFINE_TEMPLATE WHERE PROCESS_DEF_ID = 'RULE1_OTHER'");
		ok(call(TEMPLATE + "?method=validateProcessDefineTemplate", "objId", id));
		assertEquals(1, count("SELECT COUNT(*) FROM WF_PROCESS_DEFINE_TEMPLATE WHERE PROCESS_DEF_ID = ? AND EFFECTIVE = 1", id));
	}

	@Test
	public void insertingAfterANodeAndRemovingOneRenumberTheLaterNodesAndTheirButtons() throws Exception {
		String id = template("RULE2");
		node("RULE2_N1", id, 1, '0', "一", "/a.do");
		node("RULE2_N2", id, 2, '1', "二", "/a.do");
		node("RULE2_N3", id, 3, '2', "三", "/a.do");
		form("RULE2_F2", "RULE2_N2", "nextNode", 3, null);
		form("RULE2_F3", "RULE2_N3", "endNode", 0, null);
		// Concatenates each node's name and sort in sort order, e.g. 一1,二2,三3 before any change.
		String sorts = "SELECT LISTAGG(NODE_NAME || NODE_SORT, ',') WITHIN GROUP (ORDER BY NODE_SORT) "
				+ "FROM WF_PROCESS_NODE_DEFINE_TEMP WHERE PROCES_DEF_ID = ?";

		// Inserting at sort 2 pushes the old nodes 2 and 3 to 3 and 4; the form that led to node 3
		// now leads to 4, while the one leading to 0 keeps 0.
		ok(call(NODE_TEMPLATE + "?method=saveProcessDefNodeTemplate", "isSelectAdd", "true", "processDefine.objId", id,
				"nodeSort", "2", "nodesName", "插", "nodeSign", "1", "auditType", "1"));
		assertEquals("一1,插2,二3,三4", jdbc.queryForObject(sorts, String.class, id));
		assertEquals(4, count("SELECT PROCESS_NODE_NO FROM WF_PROCESS_NODE_DEF_FORM_TEMP WHERE FORM_ID = 'RULE2_F2'"));
		assertEquals(0, count("SELECT PROCESS_NODE_NO FROM WF_PROCESS_NODE_DEF_FORM_TEMP WHERE FORM_ID = 'RULE2_F3'"));

		// Removing node 2 with renumbering moves 三 from 4 back to 3 and deletes that node's form.
		ok(call(NODE_TEMPLATE + "?method=removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm", "objId", "RULE2_N2",
				"isChangeOtherNodeSort", "true"));
		assertEquals("一1,插2,三3", jdbc.queryForObject(sorts, String.class, id));
		assertEquals(0, count("SELECT COUNT(*) FROM WF_PROCESS_NODE_DEF_FORM_TEMP WHERE FORM_ID = 'RULE2_F2'"));
		// Without renumbering the later nodes keep their sorts, leaving sort 1 unused.
		ok(call(NODE_TEMPLATE + "?method=removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm", "objId", "RULE2_N1",
				"isChangeOtherNodeSort", "false"));
		assertEquals("插2,三3", jdbc.queryForObject(sorts, String.class, id));
	}

	@Test
	public void movingANodeLaterShiftsTheNodesBetweenBackByOne() throws Exception {
		String id = template("RULE4");
		for (int i = 1; i <= 5; i++) {
			node("RULE4_N" + i, id, i, i == 1 ? '0' : '1', "N" + i, "/a.do");
		}
		// Moving N2 from 2 to 4 pulls N3 and N4 back to 2 and 3, while N1 and N5 keep 1 and 5.
		ok(call(NODE_TEMPLATE + "?method=updateDefNodeNo", "nodeNo", "4", "objId", "RULE4_N2"));
		assertEquals("N11,N32,N43,N24,N55", jdbc.queryForObject("SELECT LISTAGG(NODE_NAME || NODE_SORT, ',') WITHIN GROUP "
				+ "(ORDER BY NODE_SORT) FROM WF_PROCESS_NODE_DEFINE_TEMP WHERE PROCES_DEF_ID = ?", String.class, id));
	}

	@Test
	public void copyingATemplateReplacesALinkAsTextAndCopiesANodeWithoutALink() throws Exception {
		String id = template("RULE5");
		node("RULE5_N1", id, 1, '0', "申请", "/a.do?x=1");
		node("RULE5_N2", id, 2, '2', "归档", null);
		// Replace type 1 swaps the given text inside each link, so the '?' is matched literally
		// and /a.do?x=1 becomes /b.do?y=2; a node with no link is copied without one.
		ok(call(TEMPLATE + "?method=copyProcessDefineTemp", "objId", id, "processDefName", "副本", "bizType", "RULE5COPY",
				"status", "1", "nodeUrlReplaceType", "1", "resNodeUrl", "a.do?x=1", "tarNodeUrl", "b.do?y=2"));
		// NVL shows a missing link as '-'.
		assertEquals("申请 /b.do?y=2,归档 -", jdbc.queryForObject("SELECT LISTAGG(NODE_NAME || ' ' || NVL(RES_LINK, '-'), ',') "
				+ "WITHIN GROUP (ORDER BY NODE_SORT) FROM WF_PROCESS_NODE_DEFINE_TEMP WHERE PROCES_DEF_ID = ?", String.class,
				templateId("RULE5COPY")));
	}

	@Test
	public void copyingATemplateReplacesNodeNamesAndLinks() throws Exception {
		String id = template("RULE3");
		node("RULE3_N1", id, 1, '0', "科长审核", "/old/a.do?x=1");
		node("RULE3_N2", id, 2, '2', "科长复核", "/old/b.do");
		form("RULE3_F1", "RULE3_N1", "nextNode", 2, "<return>2</return>");
		// Type 1 replaces only the matched part: 科长 becomes 处长 in each name and /old is cut from
		// each link, while the form's rule is copied unchanged.
		ok(call(TEMPLATE + "?method=copyProcessDefineTemp", "objId", id, "processDefName", "副本", "bizType", "RULE3COPY",
				"status", "1", "nodeNameReplaceType", "1", "resNodeName", "科长", "tarNodeName", "处长", "nodeUrlReplaceType",
				"1", "resNodeUrl", "/old", "tarNodeUrl", ""));
		String copy = templateId("RULE3COPY");
		assertEquals("处长审核 /a.do?x=1,处长复核 /b.do", jdbc.queryForObject("SELECT LISTAGG(NODE_NAME || ' ' || RES_LINK, ',') "
				+ "WITHIN GROUP (ORDER BY NODE_SORT) FROM WF_PROCESS_NODE_DEFINE_TEMP WHERE PROCES_DEF_ID = ?", String.class, copy));
		assertEquals(1, count("SELECT COUNT(*) FROM WF_PROCESS_NODE_DEF_FORM_TEMP f, WF_PROCESS_NODE_DEFINE_TEMP n WHERE "
				+ "f.PROCES_NODE_ID = n.NODE_ID AND n.PROCES_DEF_ID = ? AND f.FROM_PRO_RULE = '<return>2</return>'", copy));

		// Type 2 replaces the whole name and link with the targets, so both nodes become 审核
		// /new.do.
		ok(call(TEMPLATE + "?method=copyProcessDefineTemp", "objId", id, "processDefName", "副本2", "bizType", "RULE3COPY2",
				"status", "1", "nodeNameReplaceType", "2", "tarNodeName", "审核", "nodeUrlReplaceType", "2", "tarNodeUrl", "/new.do"));
		assertEquals("审核 /new.do,审核 /new.do", jdbc.queryForObject("SELECT LISTAGG(NODE_NAME || ' ' || RES_LINK, ',') "
				+ "WITHIN GROUP (ORDER BY NODE_SORT) FROM WF_PROCESS_NODE_DEFINE_TEMP WHERE PROCES_DEF_ID = ?", String.class,
				templateId("RULE3COPY2")));
	}
}
