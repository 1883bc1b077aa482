/*
 * Writes project plan rows into ECP_PROJECT_PLAN and runs the bulk status updates that move plans
 * forward, all through the JdbcTemplate inherited from BaseDaoJDBC. createProjectPlan inserts one
 * row per plan. getSituationByProject reads leaf-plan progress for one project with two queries
 * that fill a shared result array. updateEndTime and the signup, bid and open-bid methods take no
 * arguments and compare stored dates with the current time; each filters on a source status, or on
 * a null END_DATE, so a repeated run changes only rows not yet moved. getRoleIdsByResourceId and
 * getEmployeeIdsByRoleId return comma-joined id strings, or "NULL" when nothing matches.
 */
package com.obvario.epp.project.dao.jdbc;

import com.obvario.core.dao.jdbc.BaseDaoJDBC;
import com.obvario.core.utils.DateUtil;
import com.obvario.epp.common.exception.EsException;
import com.obvario.epp.project.dao.ProjectPlanDao;
import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.srplatform.auth.domain.Organization;
import com.obvario.srplatform.common.utils.unifysql.UnifyDBSqlFactory;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Repository;

/**
 * 项目计划数据操作接口实现
 */
@Repository
public class ProjectPlanDaoJdbc extends BaseDaoJDBC<ProjectPlan> implements
        ProjectPlanDao {

	/**
	 * Issues one INSERT per plan rather than a batch, so a failure part way through leaves the
	 * earlier plans already inserted unless a surrounding transaction rolls them back.
	 * getPlanTemplate, getResource and getCreateUser are dereferenced without a check, and
	 * getIsLeaf is unboxed, so all four must be non-null.
	 */
	@Override
	public void createProjectPlan(List<ProjectPlan> projectPlans) throws Exception{
		// The 38 column names here must stay in the same order as the 38 values appended per plan
		// below; adding a column means adding its value at the matching position.
		StringBuffer sql = new StringBuffer();
		sql.append("insert into ECP_PROJECT_PLAN ");
		sql.append("( ");
		sql.append("TASK_ID,");
		sql.append("BIZ_RULES_ID,");
		sql.append("BIZ_RULES_NAME,");
		sql.append("PROJECT_ID,");
		sql.append("TEMPLATE_ID,");
		sql.append("TASK_NO,");
		sql.append("TASK_NAME,");
		sql.append("RES_ID,");
		sql.append("RES_URL,");
		sql.append("RES_VIEW_ID,");
		sql.append("RES_VIEW_URL,");
		sql.append("RULES,");
		sql.append("PRE_TASK,");
		sql.append("BACK_TASK,");
		sql.append("PARENT_ID,");
		sql.append("ROLE_ID,");
		sql.append("PLAN_START_DATE,");
		sql.append("PLAN_END_DATE,");
		sql.append("IS_AUTO_END,");
		sql.append("IS_LEAF,");
		sql.append("TREE_PATH,");
		sql.append("TREE_LEVEL,"); 
		sql.append("PROCESS_STATUS,");
		sql.append("USE_STATUS,");
		sql.append("TASK_CODE,");
		sql.append("CREATE_USER,");
		sql.append("CREATE_TIME,");
		sql.append(" SYS_ICON,");
		sql.append("SERVICE_CLASS,");
		sql.append("SERVICE_METHOD,");
		sql.append("STARTRULE_METHOD,");
		sql.append("ENDRULE_METHOD,");
		sql.append(" BIZ_ID,");
		sql.append(" TEMPLATE_CODE,");
		sql.append(" TASK_TYPE,");
		sql.append(" TASK_TYPE_VALUE,");
		sql.append(" SUB_PROCESSE_TEMPLATE_ID,");
		sql.append("SUB_PROCESSE_STATUS )");
		// The opening parenthesis belongs to the shared prefix, so each per-plan values string
		// supplies only the values and the closing parenthesis.
		sql.append("values");
		sql.append(" (");
		for (ProjectPlan projectPlan:projectPlans) {
			// esql and args are rebuilt for every plan, so the placeholders in esql always line up
			// with that plan's args.
			StringBuffer esql=new StringBuffer("");
			List<Object> args = new ArrayList<Object>();
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getObjId()));
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getBizRuleId()==null?"":projectPlan.getBizRuleId()));
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getBizRuleName()==null?"":projectPlan.getBizRuleName()));
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getProject()==null?"":projectPlan.getProject().getObjId()));
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getPlanTemplate().getObjId()));
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getCode()));
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getName()));
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getResource().getObjId()));
			esql.append("?,");
			args.add(projectPlan.getUrl());
			// When an optional field is missing, the literal text null is written into the SQL and
			// no argument is added, so the placeholder count and the args list stay equal.
			if (projectPlan.getResourceView()!=null) {
				esql.append("?,");
				args.add(String.valueOf(projectPlan.getResourceView().getObjId()));
				esql.append("?,");
				args.add(String.valueOf(projectPlan.getResourceView().getUrl()));
			} else {
				// null + "," produces the text "null," in the SQL, which the database reads as a
				// NULL value.
				esql.append(null+",");
				esql.append(null+",");
			}
		
			if (projectPlan.getRule()!=null) {
				esql.append("?,");
				args.add(String.valueOf(projectPlan.getRule()));
			} else {
				esql.append(null+",");
			}
			if (projectPlan.getPrePlan()!=null) {
				esql.append("?,");
				args.add(String.valueOf(projectPlan.getPrePlan().getObjId()));
			} else {
				esql.append(null+",");
			}
			if (projectPlan.getBackPlan()!=null) {
				esql.append("?,");
				args.add(String.valueOf(projectPlan.getBackPlan().getObjId()));
			} else {
				esql.append(null+",");
			}
			if (projectPlan.getParent()!=null) {
				esql.append("?,");
				args.add(String.valueOf(projectPlan.getParent().getObjId()));
			} else {
				esql.append(null+",");
			}
			if (projectPlan.getRole()!=null) {
				esql.append("?,");
				args.add(String.valueOf(projectPlan.getRole().getObjId()));
			} else {
				esql.append(null+",");
			}
			// Dates are written into the SQL as literals built by the UnifyDBSqlFactory
			// implementation for the current database, not bound as parameters.
			if (projectPlan.getPlanStartDate()!=null) {
				esql.append(UnifyDBSqlFactory.getIUnifyDBSqlImpl().valueString2DateTime(DateUtil.formatDateTime(projectPlan.getPlanStartDate()))+",");
			} else {
				esql.append(null+",");
			}
			if (projectPlan.getPlanEndDate()!=null) {
				esql.append(UnifyDBSqlFactory.getIUnifyDBSqlImpl().valueString2DateTime(DateUtil.formatDateTime(projectPlan.getPlanEndDate()))+",");
			} else {
				esql.append(null+",");
			}
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getIsAutoEnd()));
			// Stores IS_LEAF as the literal '1' for true and '0' for false; a null value fails on
			// unboxing.
			if (projectPlan.getIsLeaf()) {
				esql.append("'1'" +",");
			} else {
				esql.append("'0'"+",");
			}
			if (projectPlan.getPath()!=null) {
				esql.append("?,");
				args.add(String.valueOf(projectPlan.getPath()));
			} else {
				esql.append(null+",");
			}
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getLevel()));
			esql.append("?,");
			args.add(projectPlan.getStatus());
			esql.append("?,");
			args.add(projectPlan.getUseStatus());
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getTaskCode()==null?"":projectPlan.getTaskCode()));
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getCreateUser().getObjId()));
			// CREATE_TIME is the current date, formatted by DateUtil.format and turned into a date
			// literal, rather than a value taken from the plan.
			esql.append(UnifyDBSqlFactory.getIUnifyDBSqlImpl().valueString2Date(DateUtil.format(new Date()))+", ");
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getSysicon()==null?"":projectPlan.getSysicon()));
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getServiceClassName()==null?"":projectPlan.getServiceClassName()));
			esql.append("?,");
			args.add(String.valueOf(projectPlan.getServiceMethodName()==null?"":projectPlan.getServiceMethodName()));
			esql.append("? ,");
			args.add(String.valueOf(projectPlan.getStartRuleMethod()==null?"":projectPlan.getStartRuleMethod()));
			esql.append("? ,");
			args.add(String.valueOf(projectPlan.getEndRuleMethod()==null?"":projectPlan.getEndRuleMethod()));
			esql.append("?, ");
			args.add(String.valueOf(projectPlan.getBizId()==null?"":projectPlan.getBizId()));
			esql.append("?, ");
			args.add(String.valueOf(projectPlan.getCodeTemplate()==null?"":projectPlan.getCodeTemplate()));
			esql.append("?, ");
			args.add(String.valueOf(projectPlan.getTaskType()==null?"":projectPlan.getTaskType()));
			esql.append("?, ");
			args.add(String.valueOf(projectPlan.getTaskTypeValue()==null?"":projectPlan.getTaskTypeValue()));
			esql.append("?, ");
			args.add(String.valueOf(projectPlan.getSubProcesseTemplateId()==null?"":projectPlan.getSubProcesseTemplateId()));
			// SUB_PROCESSE_STATUS is '0' when a sub-process template id is set and the empty
			// string otherwise; it has no placeholder.
			esql.append("'" +(projectPlan.getSubProcesseTemplateId()==null?"":"0")+"' ");
			esql.append(")");
			// Joins the shared column prefix and this plan's values into one statement and binds
			// only the '?' values collected in args.
			getJdbcTemplate().update(sql.toString()+esql.toString(), args.toArray());
		}
	}

	@Override
	public int getSubsOfParent(String parentId) throws Exception{
		return 0;
	}

	@Override
	public void updateIsLeaf(String parentId, Boolean isLeaf) {
		
	}

	@Override
	public void updatePrePlanClear(String prePlanId) {
		
	}

	@Override
	public Object[] getSituationByProject(String projectId) {
		final Object[] object = new Object[5]; // 总数,已结束数,结束比率,当前正在进行的阶段名称,当前正在进行中的阶段的所对应的OBJID
		object[0] = 0;
		object[1] = 0;
		object[2] = 0;
		object[3] = "";
		object[4] = "";
		
		StringBuffer sql = new StringBuffer();
		sql.append("select * from (select count(epp.task_id) sum_Plan from ecp_project_plan epp ");
		sql.append("where epp.is_leaf = '1' ");
		sql.append("and epp.USE_STATUS = '01' ");
		sql.append("and epp.project_id = ? ");
		sql.append("and epp.TASK_NO like '%-%-%' ) ");
		sql.append(", ");
		sql.append("(select count(ecp.task_id) end_Plan from ecp_project_plan ecp ");
		sql.append("where ecp.process_status = '"+"02"+"' ");
		sql.append("and ecp.is_leaf = '1' ");
		sql.append("and ecp.USE_STATUS = '01' ");
		sql.append("and ecp.project_id = ? ");
		sql.append("and ecp.TASK_NO like '%-%-%' ) ");
		// Both subqueries take the project id, so the same value is bound twice. They are
		// aggregate counts joined into a single row, so processRow runs once.
		getJdbcTemplate().query(sql.toString(), new Object[]{projectId, projectId}, new RowCallbackHandler(){
			public void processRow(ResultSet rs)
					throws SQLException {
				object[0] = rs.getLong("SUM_PLAN");
				object[1] = rs.getLong("END_PLAN");
				// When there are no matching leaf plans the ratio is the Double 0.0, not an
				// Integer, so callers should read index 2 as a Number.
				if(((Long)object[0]).intValue()==0){
					object[2] = 0d;
				}else{
					// Integer division runs before Math.round. For example, 3 ended out of 7 gives
					// 300 / 7 = 42, so the value stored is 42.
					object[2] = Math.round(((Long)object[1]).intValue()*100/((Long)object[0]).intValue());
				}
				
			}});
		
		// Finds parent plans whose leaf children have process_status '01'. DISTINCT removes
		// duplicates caused by several such children under one parent.
		StringBuffer sqls = new StringBuffer();
		sqls.append("select * from (select distinct ep.task_name,ep.task_id from ecp_project_plan ep inner join ecp_project_plan ept on ept.parent_id = ep.task_id ");
		sqls.append("where ept.process_status = '"+"01"+"' ");
		sqls.append("and ept.is_leaf = '1' ");
		sqls.append("and ep.USE_STATUS = '01' ");
		sqls.append("and ept.project_id = ? ");
		sqls.append("and ept.TASK_NO like '%-%-%' )");
		// With no ORDER BY, if several parents match, the last row returned overwrites indexes 3
		// and 4. With no match they keep their empty-string defaults.
		getJdbcTemplate().query(sqls.toString(), new Object[]{projectId}, new RowCallbackHandler(){
			public void processRow(ResultSet rs)
					throws SQLException {
				object[3] = rs.getString("TASK_NAME");
				object[4] = rs.getString("TASK_ID");
			}});
		
		return object;
	}

	/**
	 * Closes auto-ending plans whose planned end has been reached: END_DATE is copied from
	 * PLAN_END_DATE and the status becomes '02'. The END_DATE is null condition keeps rows already
	 * closed from being touched again.
	 */
	@Override
	public void updateEndTime() throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("update ECP_PROJECT_PLAN epp set epp.END_DATE = epp.PLAN_END_DATE , epp.PROCESS_STATUS = '02' ");
		sql.append("where epp.IS_AUTO_END = '1' ");
		sql.append("and epp.END_DATE is null ");
		// The current date is formatted by DateUtil.format and inserted as a literal, so the
		// comparison uses that formatted value rather than a bound timestamp.
		sql.append("and epp.PLAN_END_DATE <= "+ UnifyDBSqlFactory.getIUnifyDBSqlImpl().valueString2Date(DateUtil.format(new Date())) );
		getJdbcTemplate().execute(sql.toString());
	}
	
	public void updateProcess(String nextId, String objId) throws Exception {	}

	/**
	 * Collects every role linked to the resource into one comma-joined string, for example "r1,r2"
	 * for two rows.
	 */
	public String getRoleIdsByResourceId(String resourceId) throws Exception {
		String sql = "SELECT roleRes.ROL_ID FROM AUTH_ROLE_RESOURCE roleRes " +
				"WHERE roleRes.RES_ID = ? ";
		
		StringBuffer roleIdsBuffer = new StringBuffer();	
		
		List<Map<String,Object>> list = getJdbcTemplate().queryForList(sql.toString(), new Object[]{resourceId});
		if(list!=null && list.size()>=1){
			for (Map map : list) {
				roleIdsBuffer.append(map.get("ROL_ID"));
				roleIdsBuffer.append(",");
			}
	
			// Cuts off the trailing comma left by the loop; this only runs when at least one id
			// was appended.
			roleIdsBuffer = new StringBuffer(roleIdsBuffer.substring(0, roleIdsBuffer.toString().length()-1));
		}else{
			// With no matching rows the result is the text NULL, not an empty string or a Java
			// null.
			roleIdsBuffer.append("NULL");
		}
		
		
		return roleIdsBuffer.toString();
	}
	
	/**
	 * Builds the same comma-joined format as getRoleIdsByResourceId, listing each distinct
	 * employee id found for users holding the role.
	 */
	public String getEmployeeIdsByRoleId(String roleId) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT distinct usr.EMP_ID FROM AUTH_USER usr ");
		sql.append("left join AUTH_USER_ROLE userRole on usr.USR_ID = userRole.USR_ID ");
		// The whole argument is bound as one value for an equality test on ROL_ID. The WHERE
		// condition on userRole also drops users with no role link, despite the left join.
		sql.append("WHERE userRole.ROL_ID = ? and usr.EMP_ID is not null");
		List<Map<String,Object>> list = getJdbcTemplate().queryForList(sql.toString(), new Object[]{roleId});
		
		StringBuffer employeeIds = new StringBuffer();
		if(list!=null && list.size()>=1){
			for (Map map : list) {
				employeeIds.append(map.get("EMP_ID"));
				employeeIds.append(",");
			}
			employeeIds = new StringBuffer(employeeIds.substring(0, employeeIds.toString().length()-1));
		}else{
			employeeIds.append("NULL");
		}
		
		return employeeIds.toString();
	}

	@Override
	public List<ProjectPlan> getAllByProjectId(String projectId) {
		return null;
	}

	@Override
	public String getConfigItemNameByCode(String code) throws Exception {
		return null;
	}

	@Override
	public List<ProjectPlan> getOwnerByProjectId(String projectId) {
		return null;
	}

	@Override
	public String getProjectPlanId(String code, String bizId, String userId)
			throws EsException {
		return null;
	}

	@Override
	public List<ProjectPlan> getAllProjectPlan(String projectId,
			String userId, String isDefault) throws EsException {
		return null;
	}

	@Override
	public String[] getTaskPlanReceiverIdByProejctId(String objId)
			throws EsException {
		return null;
	}

	@Override
	public ProjectPlan getProjectPlanId(String code, String bizId)
			throws EsException {
		return null;
	}

	@Override
	public List<ProjectPlan> getLastWaitprocProjectPlan(String code,
			String bizId, String userId) throws EsException {
		return null;
	}

	@Override
	public List<ProjectPlan> getThirdProjectPlan(String projectPlanId,
			String projectId, String userId) throws EsException {
		return null;
	}

	@Override
	public Long getTooFinishProjectCount(String bizId, String isLeaf,
			String userId) throws EsException {
		return null;
	}

	@Override
	public List<ProjectPlan> getNextProjectPlan(String objId) {
		return null;
	}

	@Override
	public ProjectPlan getProjectPlan(String bizRuleId, String applyId,
			String objId, String receiverId) throws Exception {
		return null;
	}

	@Override
	public void startProjectPlan(String nextId, String objId) {
		
	}

	@Override
	public List<ProjectPlan> getOngoingPlan(String taskId, String bizId,
			String userId) {
		return null;
	}

	@Override
	public Long getOngoingPlanCount(String taskId, String bizId, String userId) {
		return null;
	}

	@Override
	public List<ProjectPlan> getTotalByProjectId(String objId) {
		return null;
	}
	
	/**
	 * Moves sign-up plans from '00' to '01' for tenders whose sign-up window contains the current
	 * time. The window bounds are exclusive, and only plans bound to the sign-up service class and
	 * method are changed.
	 */
	@Override
	public void startSignup() {
		String sql = "update ecp_project_plan p set p.process_status=? "
				+ " where p.project_id in (select t.TENDER_ID from ECP_TEND_RULE t where t.RULE_SIGNUP_START_DATE<? " +
				"and t.RULE_SIGNUP_END_DATE>? ) "
				+ "and p.process_status=? and p.service_class=? and p.service_method=? ";
		getJdbcTemplate().update(
				sql,
				new Object[] { "01", new Date(),
						new Date(), "00",
						"SignUprecordServiceImpl", "saveSignUprecordAndSignUpRespone" });
	}

	/**
	 * Moves sign-up plans from '01' to '02' once the tender's sign-up end date has passed. A plan
	 * still at '00' is not changed here.
	 */
	@Override
	public void endSignup() {
		String sql = "update ecp_project_plan p set p.process_status=? "
				+ " where p.project_id in (select t.TENDER_ID from ECP_TEND_RULE t where " +
				"t.RULE_SIGNUP_END_DATE<?) "
				+ "and p.process_status=? and p.service_class=? and p.service_method=? ";
		
		getJdbcTemplate().update(
				sql,
				new Object[] { "02", new Date(),
						"01",
						"SignUprecordServiceImpl", "saveSignUprecordAndSignUpRespone" });
	}
	
	/**
	 * Moves bid-submission plans from '01' to '02' once the tender's submission end date has
	 * passed.
	 */
	@Override
	public void endBid() {
		String sql = "update ecp_project_plan p set p.process_status=? "
				+ " where p.project_id in (select t.TENDER_ID from ECP_TEND_RULE t where t.RULE_SUBMIT_END_DATE<?) "
				+ "and p.process_status=? and p.service_class=? and p.service_method=? ";
		
		getJdbcTemplate().update(
				sql,
				new Object[] { "02", new Date(),
						"01",
						"BidServiceImpl", "saveBid" });
				
	}
	/**
	 * Moves open-bid plans from '00' to '01' after the submission end date. This uses the same
	 * date test as endBid but applies to plans with a different service class and method.
	 */
	@Override
	public void openBid() {
		
		String sql = "update ecp_project_plan p set p.process_status=? "
				+ " where p.project_id in (select t.TENDER_ID from ECP_TEND_RULE t where t.RULE_SUBMIT_END_DATE<? ) "
				+ "and p.process_status=? and p.service_class=? and p.service_method=? ";
		
		getJdbcTemplate().update(
				sql,
				new Object[] { "01", new Date(),
						"00",
						"OpenBidRecordServiceImpl", "saveOneOpenBidRecord" });
				
	}

	/**
	 * Moves bid-submission plans from '00' to '01' while the current time is strictly inside the
	 * tender's submission window.
	 */
	@Override
	public void startBid() {
		String sql = "update ecp_project_plan p set p.process_status=? "
				+ " where p.project_id in (select t.TENDER_ID from ECP_TEND_RULE t where t.RULE_SUBMIT_START_DATE<? " +
				"and t.RULE_SUBMIT_END_DATE>? ) "
				+ "and p.process_status=? and p.service_class=? and p.service_method=? ";
		getJdbcTemplate().update(
				sql,
				new Object[] { "01", new Date(),
						new Date(), "00",
						"BidServiceImpl", "saveBid" });
				
	}
	
	public void initProjectData(){
		// i is incremented before use, so the loop inserts ids 5 through 100, which is 96 rows.
		// The values are concatenated straight into the SQL text.
		for(int i=4;i<100;){
			i++;
			String id = i+"";
			String name = "test"+i;
			String sql = "insert into ecp_tender_project t( t.tenderid,t.tenderno,t.tendername"
					+ ",tendermethod,signup_start_date,signup_end_date,submit_start_date,submit_end_date,t.managerid,t.agenciesid,tendertype "
					+ ")values('"+id+"','"+name+"','"+name+"','00',sysdate,sysdate,sysdate,sysdate,'402887e42911529a0129119b5c600078',"
					+ "'402887e42911529a012911952f040062','00')";
			getJdbcTemplate().execute(sql);
		}
	}

	@Override
	public void removeProjectPlan(String projectId) {
		
	}

	@Override
	public List<ProjectPlan> getProjectPlanByEndDate() throws Exception {
		return null;
	}

	@Override
	public List<ProjectPlan> getProjectPlan(String taskId) {
		return null;
	}

	@Override
	public List<ProjectPlan> getAllStatusByProjectId(String projectId) {
		return null;
	}

	@Override
	public List<ProjectPlan> getProjectPlanList(String bizRuleId,
			String applyId, String objId, String receiverId) throws Exception {
		return null;
	}

	@Override
	public List<ProjectPlan> getProjectPlanOnDoing() {
		return null;
	}

	@Override
	public BigDecimal getProcessInstanceNodebyRole(String roleId) {
		return null;
	}

	@Override
	public List<Organization> getOrganizationByUserId(final String userId) {
		return null;
	}

}
