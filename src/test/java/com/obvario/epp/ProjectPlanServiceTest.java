/*
 * Calls the project plan service's public methods against the plan built by createPlan and checks
 * the results through plan rows read with JDBC. Steps are moved between states by writing
 * PROCESS_STATUS directly, so each test sets up exactly the state its call needs. Rows inserted
 * for a single check are deleted in finally blocks, and the plan itself is removed after each
 * test.
 */
package com.obvario.epp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvario.core.tree.DHtmlTree;
import com.obvario.epp.common.exception.EsException;
import com.obvario.epp.project.dao.ProjectPlanDao;
import com.obvario.epp.project.domain.Project;
import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.plugin.acegi.AuthenticationHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The public calls of the project plan service, one test per job.
 */
public class ProjectPlanServiceTest extends ProjectPlanTestSupport {

	/**
	 * Used to run a load, edit and save as one transaction, the way a request would hold it.
	 */
	@Autowired
	private PlatformTransactionManager transactionManager;

	@Autowired
	@Qualifier("projectPlanDaoHibernate")
	private ProjectPlanDao dao;

	@Test
	public void createsThePlanFromTheTemplateInEachForm() throws Exception {
		createPlan();
		// The template yields 11 rows, stages and groups included. 01-01-02 gets 01-01-01 as both
		// PRE_TASK and BACK_TASK, and its TREE_PATH joins its ancestors' ids with '#'.
		assertEquals(11, service.getPlanByProject(PROJECT).size());
		assertEquals(step("01-01-01"), column("01-01-02", "PRE_TASK"));
		assertEquals(step("01-01-01"), column("01-01-02", "BACK_TASK"));
		assertEquals(step("01-01"), column("01-01-02", "PARENT_ID"));
		assertEquals(step("01") + "#" + step("01-01"), column("01-01-02", "TREE_PATH"));
		// Creation starts the first step and leaves the next at 00. The sub-process step starts
		// with sub-process status 0.
		assertEquals("01", stepStatus("01-01-01"));
		assertEquals("00", stepStatus("01-01-02"));
		assertEquals("0", column("01-01-03", "SUB_PROCESSE_STATUS"));
		// The planned end of the last step becomes the project's planned end.
		assertEquals(jdbc().queryForObject("SELECT PLAN_END_DATE FROM ECP_PROJECT_PLAN WHERE TASK_ID = ?", Timestamp.class,
				step("02-01-04")), jdbc().queryForObject("SELECT PLAN_END_DATE FROM ECP_TENDER_PROJECT WHERE TENDERID = ?",
				Timestamp.class, PROJECT));

		removePlan();
		service.createProjectPlan(PROJECT, "COMPANY1", "01");
		assertEquals(11, service.getPlanByProject(PROJECT).size());

		removePlan();
		// The business id passed here ends up in BIZ_ID of step 02-01-04.
		service.createProjectPlan(service.get(PROJECT, Project.class), null, "BULLETIN-1", "01_01");
		assertEquals("BULLETIN-1", column("02-01-04", "BIZ_ID"));
	}

	@Test
	public void readsThePlan() throws Exception {
		createPlan();
		set("01-01-01", "PROCESS_STATUS", "02");
		set("01-01-02", "PROCESS_STATUS", "01");
		assertEquals(Arrays.asList("01", "02"), codes(service.getStairProjectPlan(PROJECT)));
		// 01-01-02 and its two siblings give 3.
		assertEquals(3, service.getSubsOfParent(step("01-01-02")));
		assertEquals(11, service.getProjectPlan(PROJECT).size());
		// The three-argument form returns a step id, or an empty string when no step matches. The
		// two-argument form returns the plan row and throws an EsException when nothing matches.
		assertEquals(step("01-01-03"), service.getProjectPlanId("AuditBulletin", "", PROJECT));
		assertEquals("", service.getProjectPlanId("PurchaseDoc", "", PROJECT));
		assertEquals("审核招标公告", service.getProjectPlanId("AuditBulletin", PROJECT).getName());
		try {
			service.getProjectPlanId("Bulletin", PROJECT);
			fail();
		} catch (EsException e) {
			assertEquals("获取项目计划节点出错taskCode[Bulletin] projectId[PRJ_DEMO],没有符合条件的节点", e.getMessage());
		}
		// 7 leaf steps, 1 finished (14%), the stage in progress
		assertEquals(Arrays.<Object> asList(7L, 1L, 14, "招标文件", step("01-01")), Arrays.asList(service.getSituationByProject(PROJECT)));
	}

	@Test
	public void showsThePlanTreeAndStatusLights() throws Exception {
		createPlan();
		set("01-01-01", "PROCESS_STATUS", "02");
		set("01-01-02", "PROCESS_STATUS", "02");
		set("01-01-03", "PROCESS_STATUS", "02");
		// A finished step gets the ok.png icon and an unfinished one leaf.gif.
		String tree = service.getOwnerTreeByProjectId(new DHtmlTree(), PROJECT);
		assertTrue(tree, tree.contains("<item id=\"" + step("01-01-01") + "\" text=\"编制采购文件\" im0=\"ok.png\""));
		assertTrue(tree, tree.contains("<item id=\"" + step("02-01-01") + "\" text=\"报名\" im0=\"leaf.gif\""));
		Collection<ProjectPlan> top = service.getStatusLightByProjectId(PROJECT);
		assertEquals(Arrays.asList("01", "02"), codes(top));
		assertEquals(3, top.iterator().next().getChildren().iterator().next().getChildren().size());
		// second-level lights: their status rolled up from their steps
		assertEquals(Arrays.asList("01-01:02", "02-01:00"), codesAndStatus(service.getSecondStatusLightData(PROJECT)));
		// Group 02-01, whose steps are all at 00, rolls up to 00.
		assertEquals(Arrays.asList("01-01:02", "02-01:00"), codesAndStatus(service.getAllStatusLightData(PROJECT)));
		assertEquals(Arrays.asList("01-01", "02-01"), codes(service.getAllSecondStatusLightData(PROJECT)));
		// a second user of the steps' role lists each step once
		jdbc().update("INSERT INTO AUTH_USER_ROLE (USR_ID, ROL_ID) VALUES ('USR_ADMIN', 'ROLE_PROJECT_MANAGER')");
		try {
			assertEquals(11, dao.getAllStatusByProjectId(PROJECT).size());
		} finally {
			jdbc().update("DELETE FROM AUTH_USER_ROLE WHERE USR_ID = 'USR_ADMIN' AND ROL_ID = 'ROLE_PROJECT_MANAGER'");
		}
	}

	@Test
	public void startsAStep() throws Exception {
		createPlan();
		// 01-01-01 has no unfinished predecessor, so it starts and its page URL comes back.
		assertEquals("/epp/purchaseDoc.do", service.updateStrartAndGetPermitUrl(step("01-01-01")));
		try {
			// Starting 01-01-02 is refused while its predecessor is unfinished, and the message
			// names that predecessor.
			service.updateStrartAndGetPermitUrl(step("01-01-02"));
			fail();
		} catch (Exception e) {
			assertEquals("编制采购文件 未完成！", e.getMessage());
		}
		set("01-01-01", "PROCESS_STATUS", "02");
		assertEquals("/epp/purchaseDoc.do?method=affirm", service.updateStrartAndGetPermitUrl(step("01-01-02")));
		assertEquals("01", stepStatus("01-01-02"));
		// a finished step opens its view page
		set("01-01-02", "PROCESS_STATUS", "02");
		set("01-01-03", "PROCESS_STATUS", "02");
		assertEquals("/epp/bulletin.do?method=view", service.updateStrartAndGetPermitUrl(step("01-01-03")));
		// updateStartTime moves 02-01-04 to 01 although its earlier steps are still at 00.
		service.updateStartTime(step("02-01-04"));
		assertEquals("01", stepStatus("02-01-04"));
		assertTrue(service.checkPlanValid(service.get(step("02-01-04"))));

		signIn("applicant");
		try {
			// The applicant is refused the step's page.
			service.updateStrartAndGetPermitUrl(step("02-01-01"));
			fail();
		} catch (Exception e) {
			assertEquals("没有权限！", e.getMessage());
		}
		// a permission for the affirm page alone does not open the document page
		signIn("pm");
		AuthenticationHelper.getCurrentUser().setAuth("/epp/purchaseDoc.do?method=affirm");
		try {
			service.updateStrartAndGetPermitUrl(step("01-01-01"));
			fail();
		} catch (Exception e) {
			assertEquals("没有权限！", e.getMessage());
		}
	}

	@Test
	public void aUserOfNoOrganizationAndNoRoleCreatesAndListsThePlan() throws Exception {
		// The user has no employee, organization or role. The row is deleted in finally.
		jdbc().update("INSERT INTO AUTH_USER (USR_ID, USR_NAME) VALUES ('USR_GUEST', 'guest')");
		try {
			signIn("guest");
			service.createProjectPlan(PROJECT);
			assertEquals(11, service.getPlanByProject(PROJECT).size());
			assertEquals(Arrays.asList("01-01-01"), codes(service.getWaitprocWorkTaskProjectPlan("PurchaseDoc", PROJECT, PROJECT)));
		} finally {
			jdbc().update("DELETE FROM AUTH_USER WHERE USR_ID = 'USR_GUEST'");
		}
	}

	@Test
	public void createsWorkTasksFromThePlan() throws Exception {
		createPlan();
		// The three open tasks that result belong to the steps after PurchaseDoc and
		// AffirmPurchaseDocFile, plus ProjectSub from saveCreateWorkTask. The repeated PurchaseDoc
		// call adds no duplicate.
		service.saveGeneratorProjectPlanWorkTask("PurchaseDoc", PROJECT, "USR_PM");
		service.saveGeneratorProjectPlanWorkTask("PurchaseDoc", PROJECT, "USR_PM");
		service.saveGeneratorProjectPlanWorkTask("AffirmPurchaseDocFile", PROJECT, "USR_PM");
		service.saveCreateWorkTask(PROJECT);
		List<Map<String, Object>> tasks = jdbc().queryForList("SELECT WORKTASK_CODE, WORKTASK_NAME, BIZ_ID, URL, RECEIVER_ID,"
				+ " RECEIVER_TYPE FROM ECP_WAITPROC_WORK_TASK WHERE PARENT_BIZ_ID = ? AND STATUS = '0' ORDER BY CREATE_TIME", PROJECT);
		assertEquals(3, tasks.size());
		// Task names prefix the project code in brackets. The receiver is an organization (ORG) or
		// a user (USER), depending on the step.
		assertEquals(Arrays.<Object> asList("AffirmPurchaseDocFile", "[ZB-2024-001]办公设备采购-确认采购文件", step("01-01-02"),
				"/epp/purchaseDoc.do?method=affirm&projectId=PRJ_DEMO", "COMPANY1", "ORG"), new ArrayList<Object>(tasks.get(0).values()));
		assertEquals(Arrays.<Object> asList("AuditBulletin", "USR_APPROVER2", "USER"), Arrays.asList(tasks.get(1).get("WORKTASK_CODE"),
				tasks.get(1).get("RECEIVER_ID"), tasks.get(1).get("RECEIVER_TYPE")));
		assertEquals(Arrays.<Object> asList("ProjectSub", "[ZB-2024-001]办公设备采购-项目分包", step("02-01-04"),
				"/epp/projectSub.do?method=init&projectId=PRJ_DEMO", "USR_PM", "USER"), new ArrayList<Object>(tasks.get(2).values()));

		assertEquals(Arrays.asList("01-01-01"), codes(service.getWaitprocWorkTaskProjectPlan("PurchaseDoc", PROJECT, "USR_PM")));
		set("01-01-01", "PROCESS_STATUS", "02");
		// Once the step is finished, the call returns null rather than an empty list.
		assertNull(service.getWaitprocWorkTaskProjectPlan("PurchaseDoc", PROJECT, "USR_PM"));
	}

	@Test
	public void looksUpAndSavesOneStep() throws Exception {
		createPlan();
		assertEquals("ROLE_PROJECT_MANAGER", service.getRoleIdsByResourceId("RES_EPP_DOC"));
		// An unknown resource gives the string "NULL", not null.
		assertEquals("NULL", service.getRoleIdsByResourceId("NO_SUCH_RESOURCE"));
		assertEquals("EMP_PM", service.getEmployeeIdsByRoleId("ROLE_PROJECT_MANAGER"));
		assertEquals("项目分包待办编码",
				service.getConfigItemNameByCode("EcpWaitprocWorkTask__desktop__ProjectSetout__ProjectSub_waitTaskCode"));
		// The role ids are joined by ',' in one string with no outer quotes.
		String roles = "ROLE_DEPT_MANAGER','ROLE_PROJECT_MANAGER";
		// The count is taken before and after adding one pending task on a node of one of these
		// roles, so seeded rows do not affect the check.
		int todo = service.getProcessInstanceNodebyRole(roles).intValue();
		jdbc().update("INSERT INTO WF_PROCESS_NODE_INS (NODE_INS_ID, ROLE_ID) VALUES ('EPP_NODE', 'ROLE_PROJECT_MANAGER')");
		jdbc().update("INSERT INTO WF_WAITP_TASK (ID, NODE_ID) VALUES ('EPP_TASK', 'EPP_NODE')");
		try {
			assertEquals(todo + 1, service.getProcessInstanceNodebyRole(roles).intValue());
		} finally {
			jdbc().update("DELETE FROM WF_WAITP_TASK WHERE ID = 'EPP_TASK'");
			jdbc().update("DELETE FROM WF_PROCESS_NODE_INS WHERE NODE_INS_ID = 'EPP_NODE'");
		}

		// a request edits one step (its session stays open, as under open session in view)
		new TransactionTemplate(transactionManager).execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				// Loading, editing and saving happen in one transaction, so the loaded entity is
				// still attached when saveOrUpdate runs.
				ProjectPlan plan = service.get(step("02-01-04"));
				plan.setName("项目分包与合同");
				service.saveOrUpdate(plan);
			}
		});
		assertEquals("项目分包与合同", column("02-01-04", "TASK_NAME"));
	}

	private static List<String> codes(Collection<ProjectPlan> plans) {
		List<String> codes = new ArrayList<String>();
		for (ProjectPlan plan : plans) {
			codes.add(plan.getCode());
		}
		return codes;
	}

	private static List<String> codesAndStatus(Collection<ProjectPlan> plans) {
		List<String> codes = new ArrayList<String>();
		for (ProjectPlan plan : plans) {
			codes.add(plan.getCode() + ":" + plan.getStatus());
		}
		return codes;
	}
}
