package com.obvario.epp;

import com.obvario.WebTestBase;
import com.obvario.epp.project.domain.Project;
import com.obvario.epp.project.manager.ProjectPlanManager;
import com.obvario.epp.project.service.ProjectPlanService;
import com.obvario.plugin.acegi.AuthenticationHelper;

import javax.sql.DataSource;

import org.junit.After;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The project plan service as the program wires it (each call in its own transaction), on the
 * seeded project PRJ_DEMO and its plan template 01_01; every test starts without plan steps.
 */
public abstract class ProjectPlanTestSupport extends WebTestBase {

	protected static final String PROJECT = "PRJ_DEMO";

	/**
	 * The business service that the template's AuditBulletin step names (SERVICE_CLASS,
	 * SERVICE_METHOD); the program has none, so the tests call the plan manager as its advice would.
	 */
	public static class BulletinServiceImpl {
		public Project saveBulletin(Project project) {
			return project;
		}
	}

	@Autowired
	@Qualifier("projectPlanServiceImpl")
	protected ProjectPlanService service;

	@Autowired
	@Qualifier("projectPlanManagerImpl")
	protected ProjectPlanManager manager;

	@Autowired
	private DataSource dataSource;

	protected JdbcTemplate jdbc() {
		return new JdbcTemplate(dataSource);
	}

	/**
	 * The project manager creates the project's plan from its template.
	 */
	protected void createPlan() throws Exception {
		signIn("pm");
		service.createProjectPlan(PROJECT);
	}

	/**
	 * The signed-in user saves the project's bulletin; the plan manager is told as after any
	 * business call.
	 */
	protected void saveBulletin() throws Exception {
		Project project = service.get(PROJECT, Project.class);
		project.setUser(AuthenticationHelper.getCurrentUser());
		project.setParentBizId(PROJECT);
		manager.finishPlan(project, BulletinServiceImpl.class.getMethod("saveBulletin", Project.class), new Object[] { project },
				new BulletinServiceImpl());
	}

	/**
	 * The id of the project's step of this number (e.g. "01-01-02").
	 */
	protected String step(String code) {
		return column(code, "TASK_ID");
	}

	protected String stepStatus(String code) {
		return column(code, "PROCESS_STATUS");
	}

	protected String column(String code, String column) {
		return jdbc().queryForObject("SELECT " + column + " FROM ECP_PROJECT_PLAN WHERE PROJECT_ID = ? AND TASK_NO = ?",
				String.class, PROJECT, code);
	}

	protected void set(String code, String column, Object value) {
		jdbc().update("UPDATE ECP_PROJECT_PLAN SET " + column + " = ? WHERE PROJECT_ID = ? AND TASK_NO = ?", value, PROJECT, code);
	}

	@After
	public void removePlan() {
		jdbc().update("DELETE FROM ECP_PROJECT_PLAN WHERE PROJECT_ID = ?", PROJECT);
		jdbc().update("DELETE FROM ECP_WAITPROC_WORK_TASK WHERE PARENT_BIZ_ID = ?", PROJECT);
		jdbc().update("UPDATE ECP_TENDER_PROJECT SET PLAN_START_DATE = NULL, PLAN_END_DATE = NULL, PROJ_PROCESS_STATUS = NULL,"
				+ " PROJ_PROCESS_STATUS_CN = NULL WHERE TENDERID = ?", PROJECT);
	}
}
