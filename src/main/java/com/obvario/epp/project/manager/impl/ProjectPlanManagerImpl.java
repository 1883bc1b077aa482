/*
 * Manages project plans: it builds plan rows from a plan template, arranges a project's plans into
 * a tree by their dash-separated codes, rolls child statuses up to parents, and moves plans
 * forward as business and workflow calls complete. Creation picks a template by code and
 * organisation (falling back to a default), copies every template task into a new ProjectPlan
 * whose ids are hashed with one shared key so parent, pre and back links line up, and bulk-inserts
 * them through the JDBC DAO. finishPlan receives a called method's return value, the method, its
 * arguments and its target. It finds the matching plan, starts or waits on a sub-process, checks
 * rule classes, and then either reopens the back plan or marks the plan finished ("02") and
 * launches its successors. The JDBC DAO handles bulk and set-wide updates, and the Hibernate DAO
 * handles entity loads, saves and plan queries.
 */
package com.obvario.epp.project.manager.impl;

import com.obvario.bizplatform.organization.domain.OrgInfo;
import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.core.model.GpcBaseObject;
import com.obvario.core.utils.DateUtil;
import com.obvario.epp.common.decision.ProjectPlanDesion;
import com.obvario.epp.common.domain.EsExceptionEnum;
import com.obvario.epp.common.exception.EsException;
import com.obvario.epp.project.dao.ProjectPlanDao;
import com.obvario.epp.project.domain.Project;
import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.epp.project.manager.ProjectPlanManager;
import com.obvario.epp.worktask.dao.WaitprocWorkTaskDao;
import com.obvario.epp.worktask.manager.WaitprocWorkTaskManager;
import com.obvario.leave.dao.LeaveDao;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.plugin.wflow.domain.WorkFlowModel;
import com.obvario.srplatform.auth.domain.Company;
import com.obvario.srplatform.auth.domain.Resource;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.srplatform.auth.manager.UserManager;
import com.obvario.srplatform.common.utils.SysInfo;
import com.obvario.srplatform.sysconfig.domain.SysConfigItemValue;
import com.obvario.srplatform.workPlan.dao.PlanTemplateDao;
import com.obvario.srplatform.workPlan.domain.PlanExp;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTask;
import com.obvario.workFlow.common.WorkFlowAPI;
import com.obvario.workFlow.domain.ProcessDefineTemplate;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.engine.WorkFlowEngine;
import com.obvario.workFlow.model.NodeParam;
import com.obvario.workFlow.service.ProcessDefineTemplateService;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.providers.encoding.Md5PasswordEncoder;
import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

/**
 * Spring repository bean; get, save, logger and the messageSource used for every EsException text
 * are inherited from BaseManagerImpl, which is typed to ProjectPlan.
 */
@Repository
public class ProjectPlanManagerImpl extends BaseManagerImpl<ProjectPlan> implements
		ProjectPlanManager {
	/**
	 * JDBC DAO, used for the bulk insert of new plans, the no-argument updateEndTime, the
	 * situation query and the sign-up and bid steps.
	 */
	@Autowired(required=true)
	@Qualifier("projectPlanDaoJdbc")
	private ProjectPlanDao projectPlanDaoJdbc;
	/**
	 * Hibernate DAO, used for entity loads and saves, status stamping, successor lookups and the
	 * plan queries behind the tree builders.
	 */
	@Autowired(required=true)
	@Qualifier("projectPlanDaoHibernate")
	private ProjectPlanDao projectPlanDaoHibernate;
	/**
	 * Counts existing waiting tasks so generatorProjectPlanWorkTask can tell whether a plan
	 * already has one.
	 */
	@Autowired(required=true)
	@Qualifier("waitprocWorkTaskDaoHibernate")
	private WaitprocWorkTaskDao waitprocWorkTaskDao;
	/**
	 * Creates waiting tasks by hand and finishes them once the workflow reports completion.
	 */
	@Autowired(required=true)
	@Qualifier("waitprocWorkTaskManagerImpl")
	private WaitprocWorkTaskManager waitprocWorkTaskManager;
	/**
	 * Loads users so that their role sets can be compared with plan roles.
	 */
	@Autowired(required=true)
	@Qualifier("userManagerImpl")
	private UserManager userManagerImpl;
	
	/**
	 * Supplies plan templates by code and company, the default template by code, and templates by
	 * id for verification.
	 */
	@Autowired(required=true)
	@Qualifier("planTemplateDaoHibernate")
	private PlanTemplateDao planTemplateDaoHibernate;
	
	/**
	 * Resolves the sub-process template that names the process and business type of a started
	 * sub-process.
	 */
	@Autowired(required = true)
    @Qualifier("processDefineTemplateServiceImpl")
    private ProcessDefineTemplateService processDefineTemplateService;

	@Autowired(required=true)
	@Qualifier("leaveDaoHibernate")
	private LeaveDao leaveDao;
	
	
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#createProjectPlan(java.util.List)
	 */
	public void createProjectPlan(List<ProjectPlan> projectPlans) throws Exception{
		// Inserts the whole list in one DAO call; createProjectPlanItem relies on this and gives
		// each plan its id before the call.
		projectPlanDaoJdbc.createProjectPlan(projectPlans);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#saveOrUpdate(com.obvario.epp.project.domain.ProjectPlan)
	 */
	public void saveOrUpdate(ProjectPlan projectPlan) {
		// An association object that carries no objId points at no stored row, so it is cleared
		// rather than saved as a link; the same rule applies to the back plan, parent and employee
		// below.
		if(projectPlan.getPrePlan()!=null){
			if(projectPlan.getPrePlan().getObjId()==null){
				projectPlan.setPrePlan(null);
			}
		}
		if(projectPlan.getBackPlan()!=null){
			if(projectPlan.getBackPlan().getObjId()==null){
				projectPlan.setBackPlan(null);
			}
		}
		if(projectPlan.getParent()!=null){
			if(projectPlan.getParent().getObjId()==null){
				projectPlan.setParent(null);
			}
		}
		if(projectPlan.getEmployee()!=null){
			if(projectPlan.getEmployee().getObjId()==null){
				projectPlan.setEmployee(null);
			}
		}
		projectPlanDaoHibernate.save(projectPlan);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#removeProjectPlan(java.lang.String)
	 */
	public void removeProjectPlan(String projectId) {
		projectPlanDaoHibernate.removeProjectPlan(projectId);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getSubsOfParent(java.lang.String)
	 */
	public int getSubsOfParent(String objId) throws Exception{
		return projectPlanDaoHibernate.getSubsOfParent(objId);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#updateIsLeaf(java.lang.String, java.lang.Boolean)
	 */
	public void updateIsLeaf(String objIds,Boolean isLeaf){
		projectPlanDaoHibernate.updateIsLeaf(objIds, isLeaf);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#updatePrePlanClear(java.lang.String)
	 */
	public void updatePrePlanClear(String objIds){
		projectPlanDaoHibernate.updatePrePlanClear(objIds);
	}
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#updateEndTime()
	 */
	public void updateEndTime() throws Exception{
		projectPlanDaoJdbc.updateEndTime();
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getSituationByProject(java.lang.String)
	 */
	public Object[] getSituationByProject(String projectId) throws Exception{
		return projectPlanDaoJdbc.getSituationByProject(projectId);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#updateEndTime(java.lang.String)
	 */
	public void updateEndTime(String objId) throws Exception{
		// The DAO's updateProcess is given the flag "e" here and "s" in updateStartTime to choose
		// which time it stamps.
		projectPlanDaoHibernate.updateProcess(objId,"e");
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#updateStartTime(java.lang.String)
	 */
	public void updateStartTime(String objId) throws Exception{
		projectPlanDaoHibernate.updateProcess(objId,"s");
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#resetProjectPlan(java.lang.String, java.util.List)
	 */
	public void resetProjectPlan(String projectId,List<SysConfigItemValue> sysConfigItemValueList) throws Exception{
		// Needs a non-empty project id and at least one config value; otherwise the call fails
		// with RESET_PROJECT_PLAN_IS_ERROR before any plan is loaded.
		if(projectId!=null 
		&& !"".equals(projectId)
		&& sysConfigItemValueList!=null
		&& sysConfigItemValueList.size()>=1){
			// Every config value is matched against every plan of the project. A plan matches when
			// its bizRuleId equals the value's objId, so each plan needs a non-null bizRuleId for
			// this comparison.
			List<ProjectPlan> projectPlanList = this.projectPlanDaoHibernate.getAllByProjectId(projectId);
			for(SysConfigItemValue sysConfigItemValue:sysConfigItemValueList){
				for(ProjectPlan projectPlan:projectPlanList){
					if(projectPlan.getBizRuleId().equals(sysConfigItemValue.getObjId())){
						// Only "01" and "00" are copied into useStatus. Any other value stops the
						// loop with an exception, and plans saved earlier in the loop are not
						// undone here.
						if("01".equals(sysConfigItemValue.getValue())){
							projectPlan.setUseStatus("01");
						}else if("00".equals(sysConfigItemValue.getValue())){
							projectPlan.setUseStatus("00");
						}else{
							throw new EsException(this.messageSource.getMessage(EsExceptionEnum.RESET_PROJECT_PLAN_IS_ERROR));
						}
						this.save(projectPlan);
					}
				}
			}
		}else{
			throw new EsException(this.messageSource.getMessage(EsExceptionEnum.RESET_PROJECT_PLAN_IS_ERROR));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getOwnerByProjectId(java.lang.String)
	 */
	public Collection<ProjectPlan> getOwnerByProjectId(String projectId) {
		
		// Builds a three-level tree from plan codes: a code with no dash is level one, one dash is
		// level two, two or more dashes go to the third map. LinkedHashMap keeps the DAO's order,
		// and a duplicate code replaces the earlier plan under that key.
		Map<String,ProjectPlan> first = new LinkedHashMap<String,ProjectPlan>();
		Map<String,ProjectPlan> second = new LinkedHashMap<String,ProjectPlan>();
		Map<String,ProjectPlan> third = new LinkedHashMap<String,ProjectPlan>();
		List<ProjectPlan> list = projectPlanDaoHibernate
				.getOwnerByProjectId(projectId);
		for (Iterator<ProjectPlan> iterator = list.iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			int i = code.indexOf('-');
			if(i==-1){
				first.put(projectPlan.getCode(),projectPlan);
			}else if (code.indexOf('-',i+1)==-1){
				second.put(code,projectPlan);
			}else{
				third.put(code,projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = third.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			// The parent key is everything before the last dash, so "2-3-1" attaches to "2-3". A
			// four-part code such as "1-2-3-4" looks for "1-2-3", which the one-dash map never
			// holds, so it is dropped.
			String key = code.substring(0,code.lastIndexOf('-'));
			if (second.get(key)!=null){
				second.get(key).getChildren().add(projectPlan);
			}
		}
		// Level-two nodes that received no children are removed through the values iterator, which
		// also removes the map entry. This has to happen before they are linked under level one.
		for (Iterator<ProjectPlan> iterator = second.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			if (projectPlan.getChildren().size()==0){
				iterator.remove();	
			}
		}
		for (Iterator<ProjectPlan> iterator = second.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			// Everything before the first dash is the level-one key, so "2-3" attaches under "2".
			String key = code.substring(0,code.indexOf('-'));
			if (first.get(key)!=null){
				first.get(key).getChildren().add(projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = first.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			// Childless level-one nodes are pruned, except for the node coded "1", which stays
			// even without children. The roots are returned.
			if (projectPlan.getChildren().size()==0 && !projectPlan.getCode().trim().equals("1")){
				iterator.remove();	
			}
		}
		return first.values();
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getProjectPlanId(java.lang.String, java.lang.String, java.lang.String)
	 */
	public String getProjectPlanId(String worktaskType, String bizId,
			String parentBizId) throws EsException {
		// Both worktaskType and parentBizId must be non-empty, and the bad value is placed in the
		// message. bizId is passed on unchecked.
		if(worktaskType==null || "".equals(worktaskType)){
			throw new EsException("worktaskType["+worktaskType+"]"+messageSource.getMessage(EsExceptionEnum.INSERT_WORK_TASK_PARAMS_ERROR));
		}
		if(parentBizId==null || "".equals(parentBizId)){
			throw new EsException("parentBizId["+parentBizId+"]"+messageSource.getMessage(EsExceptionEnum.INSERT_WORK_TASK_PARAMS_ERROR));
		}
		return projectPlanDaoHibernate.getProjectPlanId(worktaskType, bizId, parentBizId);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#saveFinishPlan(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void saveFinishPlan (String code, String bizId, String parentBizId,String userId) throws EsException{
		// The lookup and date stamping run only when the system setting useProjectPlan is "1".
		// Task generation at the end of the method runs in either case.
		if("1".equals(SysInfo.getInstance().getUseProjectPlan())){
			if(code==null || "".equals(code)){
				throw new EsException("worktaskType["+code+"]"+messageSource.getMessage(EsExceptionEnum.INSERT_WORK_TASK_PARAMS_ERROR));
			}
			if(parentBizId==null || "".equals(parentBizId)){
				throw new EsException("parentBizId["+parentBizId+"]"+messageSource.getMessage(EsExceptionEnum.INSERT_WORK_TASK_PARAMS_ERROR));
			}
			// Looks up the plan with an empty bizId instead of the bizId argument, so only code
			// and parentBizId are passed as filters. An empty result means no plan and skips the
			// stamping.
			String projectPlanId = projectPlanDaoHibernate.getProjectPlanId(code, "", parentBizId);
			if(!"".equals(projectPlanId)){
				try{
					ProjectPlan pp = this.get(projectPlanId);
					// When either the planned end date or the actual end date is missing, the
					// start time is stamped first, and then the end time is always stamped.
					if(pp.getPlanEndDate()==null || pp.getEndDate()==null){
						this.updateStartTime(projectPlanId);
					}
					this.updateEndTime(projectPlanId);
				}catch(Exception e){
					e.printStackTrace();
					throw new EsException(messageSource.getMessage(EsExceptionEnum.FINISH_PLAN_IS_ERROR));
				}
			}
		}
		this.generatorProjectPlanWorkTask(code, parentBizId, userId);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#generatorProjectPlanWorkTask(java.lang.String, java.lang.String, java.lang.String)
	 */
	public  void generatorProjectPlanWorkTask(String code,String parentBizId,String userId) throws EsException{
		// Walks the plans the DAO returns for this code, project and user. As soon as one already
		// has a waiting task for its task code, plan id and project, the loop stops, so later
		// plans in the list get no task in this call.
		List<ProjectPlan> projectPlanList = projectPlanDaoHibernate.getAllProjectPlan(code, parentBizId, userId);
		for(ProjectPlan projectPlan:projectPlanList){
			if(waitprocWorkTaskDao.getProjectPlanWorkTaskIsCount(projectPlan.getTaskCode(), projectPlan.getObjId(), parentBizId)>0){
				break;
			}else{
				// The task name takes the form "[code]project name-plan name", e.g.
				// "[P01]Alpha-Review".
				StringBuffer worktaskName = new StringBuffer();
				worktaskName.append("[");
				worktaskName.append(projectPlan.getProject().getProjCode());
				worktaskName.append("]");
				worktaskName.append(projectPlan.getProject().getProjName());
				worktaskName.append("-");
				worktaskName.append(projectPlan.getName());
				// Builds the task link from the plan's resource URL and the project id.
				// "/a.do?projectId=" becomes "/a.do?projectId=42", "/a.do?x=1" becomes
				// "/a.do?x=1&projectId=42", and "/a.do" becomes "/a.do?projectId=42".
				String url = projectPlan.getResource().getUrl();
				if(url.contains("projectId=")){
					url+=parentBizId;
				}else if(url.contains("?")){
					url+="&projectId="+parentBizId;
				}else{
					url+="?projectId="+parentBizId;
				}
				
				// The receiver map from getReceiveByProjectPlan decides who gets the task; the URL
				// is passed as a one-element array.
				waitprocWorkTaskManager.insertTaskByHand(projectPlan.getTaskCode(), projectPlan.getObjId(), parentBizId, worktaskName.toString(), getReceiveByProjectPlan(projectPlan), new String[]{url}, userId);
			}
		}
			
		
	}
	
	/**
	 * 根据工作计划获取待办任务的接收者
	 * @param plan 工作计划
	 * @return 接收者ID与接收类型的映射
	 * @throws EsException
	 */
	private Map getReceiveByProjectPlan(ProjectPlan plan) throws EsException
	{
		// Task code "AffirmPurchaseDocFile" maps each receiver organisation id of the project to
		// "ORG". "AuditBulletin" maps the project's monitor to "USER". Every other code gets the
		// single entry "-1" to "ALL".
		Map<String, String> receiverMap = new HashMap<String, String>(1);
		if ("AffirmPurchaseDocFile".equals(plan.getTaskCode()))
		{
			String[] receiverOrgIds = getReceiveByProjectId(plan.getProject().getObjId());
			for (String orgId : receiverOrgIds)
			{
				receiverMap.put(orgId, "ORG");
			}
		}
		else if ("AuditBulletin".equals(plan.getTaskCode()))
		{
			// Reloads the project by id instead of using the plan's own reference. A project
			// without a monitor fails with its code and name in the message.
			Project project = get(plan.getProject().getObjId(), Project.class);
			if (project.getMonitor() == null)
			{
				throw new EsException("[" + project.getProjCode() + "]" + project.getProjName() + "  "
						+ messageSource.getMessage(EsExceptionEnum.NO_SETUP_PROJECT_MONITOR_PERSON));
			}
			receiverMap.put(project.getMonitor().getObjId(), "USER");
		}
		else
		{
			receiverMap.put("-1", "ALL");
		}
		return receiverMap;
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getReceiveByProjectId(java.lang.String)
	 */
	public String[] getReceiveByProjectId(String projectId) throws EsException{
		return projectPlanDaoHibernate.getTaskPlanReceiverIdByProejctId(projectId);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getProjectPlanId(java.lang.String, java.lang.String)
	 */
	public ProjectPlan getProjectPlanId(String taskCode,String projectId) throws EsException{
		return projectPlanDaoHibernate.getProjectPlanId(taskCode, projectId);
	}
	
	/**
	 * 完成工作计划
	 * @param workFlowModel  节点执行返回参数对象
	 * @param user  用户
	 * @throws EsException ES异常
	 */
	public void saveForCompletePlan(WorkFlowModel workFlowModel,User user) throws Exception,EsException{
		// The plan id comes from the workflow model's project task id. When no plan is found, the
		// workflow task id goes into the error message.
		ProjectPlan projectPlan = projectPlanDaoHibernate.get(workFlowModel.getProjectTaskId(), ProjectPlan.class);
		if(projectPlan == null){
			throw new EsException(this.messageSource.getMessage(EsExceptionEnum.FINISH_PLAN_IS_ERROR)+"workFlowTaskId["+workFlowModel.getWorkFlowTaskId()+"]"+this.messageSource.getMessage(EsExceptionEnum.GET_PROJECT_PLAN_PARAMS_IS_ERROR));
		}
		// A plan already finished ("02") or not in use (useStatus other than "01") returns
		// quietly. Neither follow-up tasks nor finishing the waiting task happen then.
		if("02".equals(projectPlan.getStatus())){
			return ;
		}
		if(!"01".equals(projectPlan.getUseStatus())){
			return ;
		}
		try{
			// Uses the same start-then-end stamping rule as saveFinishPlan, and wraps any failure
			// the same way.
			if(projectPlan.getPlanEndDate()==null || projectPlan.getEndDate()==null){
				this.updateStartTime(projectPlan.getObjId());
			}
			this.updateEndTime(projectPlan.getObjId());
		}catch(Exception e){
			e.printStackTrace();
			throw new EsException(this.messageSource.getMessage(EsExceptionEnum.FINISH_PLAN_IS_ERROR));
		}
		// Generates follow-up tasks for the plan's task code within its project before the waiting
		// task is closed.
		this.generatorProjectPlanWorkTask(projectPlan.getTaskCode(), projectPlan.getProject().getObjId(), user.getObjId());
		// The waiting task is finished only when the model carries a non-empty workflow task id.
		// The user's organisation info must be an OrgInfo for the cast to work.
		if(workFlowModel.getWorkFlowTaskId() != null && !"".equals(workFlowModel.getWorkFlowTaskId())){
			OrgInfo orgInfo = (OrgInfo) user.getOrgInfo();
			waitprocWorkTaskManager.saveFinishWaitProcById(workFlowModel, user.getObjId(), orgInfo.getObjId());
		}
	}

	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getSecondOwnerByProjectId(java.lang.String)
	 */
	public Collection<ProjectPlan> getSecondOwnerByProjectId(
			String projectId) {
		// Builds the same code tree as getOwnerByProjectId, recomputes statuses from the leaves
		// up, and returns the level-two nodes instead of the roots.
		Map<String,ProjectPlan> first = new LinkedHashMap<String,ProjectPlan>();
		Map<String,ProjectPlan> second = new LinkedHashMap<String,ProjectPlan>();
		Map<String,ProjectPlan> third = new LinkedHashMap<String,ProjectPlan>();
		List<ProjectPlan> list = projectPlanDaoHibernate
				.getOwnerByProjectId(projectId);
		User user = userManagerImpl.get(AuthenticationHelper.getCurrentUser(true).getObjId());
		Set<Role> roles= user.getRoles();
		
		for (Iterator<ProjectPlan> iterator = list.iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			int i = code.indexOf('-');
			if(i==-1){
				first.put(projectPlan.getCode(),projectPlan);
			}else if (code.indexOf('-',i+1)==-1){
				second.put(code,projectPlan);
			}else{
				third.put(code,projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = third.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			String key = code.substring(0,code.lastIndexOf('-'));
			if (second.get(key)!=null){
				second.get(key).getChildren().add(projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = second.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			if (projectPlan.getChildren().size()==0){
				iterator.remove();	
			}
		}
		for (Iterator<ProjectPlan> iterator = second.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			String key = code.substring(0,code.indexOf('-'));
			if (first.get(key)!=null){
				first.get(key).getChildren().add(projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = first.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			if (projectPlan.getChildren().size()==0 && !projectPlan.getCode().trim().equals("1")){
				iterator.remove();	
			}
		}
		
		// The root pass already recurses into attached level-two nodes. The second pass also
		// covers level-two nodes whose level-one parent was not found. The statuses are set in
		// memory only and nothing is saved here.
		for (Iterator<ProjectPlan> iterator = first.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			updateProjectPlanStatus(projectPlan);
		}
		for (Iterator<ProjectPlan> iterator = second.values().iterator(); iterator.hasNext();) {
				ProjectPlan projectPlan = iterator.next();
				updateProjectPlanStatus(projectPlan);
		}
		return second.values();
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getAllStatusData(java.lang.String)
	 */
	public Collection<ProjectPlan> getAllStatusData(String projectId) {
		
		// Same tree and status roll-up as getSecondOwnerByProjectId, but the plans come from
		// getAllStatusByProjectId.
		Map<String,ProjectPlan> first = new LinkedHashMap<String,ProjectPlan>();
		Map<String,ProjectPlan> second = new LinkedHashMap<String,ProjectPlan>();
		Map<String,ProjectPlan> third = new LinkedHashMap<String,ProjectPlan>();
		List<ProjectPlan> list = projectPlanDaoHibernate
				.getAllStatusByProjectId(projectId);
		for (Iterator<ProjectPlan> iterator = list.iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			int i = code.indexOf('-');
			if(i==-1){
				first.put(projectPlan.getCode(),projectPlan);
			}else if (code.indexOf('-',i+1)==-1){
				second.put(code,projectPlan);
			}else{
				third.put(code,projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = third.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			String key = code.substring(0,code.lastIndexOf('-'));
			if (second.get(key)!=null){
				second.get(key).getChildren().add(projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = second.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			if (projectPlan.getChildren().size()==0){
				iterator.remove();	
			}
		}
		for (Iterator<ProjectPlan> iterator = second.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			String key = code.substring(0,code.indexOf('-'));
			if (first.get(key)!=null){
				first.get(key).getChildren().add(projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = first.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			if (projectPlan.getChildren().size()==0 && !projectPlan.getCode().trim().equals("1")){
				iterator.remove();	
			}
		}
		
		for (Iterator<ProjectPlan> iterator = first.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			updateProjectPlanStatus(projectPlan);
		}
		for (Iterator<ProjectPlan> iterator = second.values().iterator(); iterator.hasNext();) {
				ProjectPlan projectPlan = iterator.next();
				updateProjectPlanStatus(projectPlan);
		}
		return second.values();
	}
	
	/**
	 * Derives a parent's status from its children after first updating each child recursively, so
	 * a middle node's derived status counts toward its parent. A node without children keeps its
	 * own status.
	 */
	private void updateProjectPlanStatus(ProjectPlan projectPlan){
		if(projectPlan.getChildren()==null || projectPlan.getChildren().size()==0){
			return;
		}else{
			short status00 = 0;
			short status01 = 0;
			short status02 = 0;
			Iterator<ProjectPlan> itr = projectPlan.getChildren().iterator();
			while(itr.hasNext()){
				ProjectPlan tempProjectPlan = itr.next();
				updateProjectPlanStatus(tempProjectPlan);
				// Any child status other than "00", "01" or "02", null included, aborts with
				// ES_PROJECT_PLAN_INVALID_STATUS.
				if("00".equals(tempProjectPlan.getStatus())){
					status00++;
				}else if("01".equals(tempProjectPlan.getStatus())){
					status01++;
				}else if("02".equals(tempProjectPlan.getStatus())){
					status02++;
				}else{
					throw new EsException(getMessageSource().getMessage(EsExceptionEnum.ES_PROJECT_PLAN_INVALID_STATUS));
				}
			}
			// Children "00","00" give "00", children "02","02" give "02", and any mix such as
			// "00","02" or anything containing "01" gives "01".
			if(status01==0 && status02==0){
				projectPlan.setStatus("00");
			}else if (status00==0 && status01==0){
				projectPlan.setStatus("02");
			}else{
				projectPlan.setStatus("01");
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getStairProjectPlan(java.lang.String)
	 */
	public Collection<ProjectPlan> getStairProjectPlan(String projectId) {
		// Keeps only codes without a dash, in DAO order, with no child linking and no pruning.
		Map<String,ProjectPlan> first = new LinkedHashMap<String,ProjectPlan>(0);
		List<ProjectPlan> list = projectPlanDaoHibernate
				.getOwnerByProjectId(projectId);
		for (Iterator<ProjectPlan> iterator = list.iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			int i = code.indexOf('-');
			if(i==-1){
				first.put(projectPlan.getCode(),projectPlan);
			}
		}
		return first.values();
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getTooFinishProjectCount(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Long getTooFinishProjectCount(String bizId,String parentBizId,String userId ) throws EsException{
		return projectPlanDaoHibernate.getTooFinishProjectCount(bizId, parentBizId, userId);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getThirdProjectPlan(java.lang.String, java.lang.String, java.lang.String)
	 */
	public List<ProjectPlan> getThirdProjectPlan (String bizId,String parentBizId,String userId) throws EsException{
		return projectPlanDaoHibernate.getThirdProjectPlan(bizId, parentBizId, userId);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getLastWaitprocProjectPlan(java.lang.String, java.lang.String, java.lang.String)
	 */
	public List<ProjectPlan> getLastWaitprocProjectPlan(String bizId, String parentBizId, String userId) throws EsException
	{
		return projectPlanDaoHibernate.getLastWaitprocProjectPlan(bizId, parentBizId, userId);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#finishPlan(java.lang.Object, java.lang.reflect.Method, java.lang.Object[], java.lang.Object)
	 */
	public void finishPlan(Object returnPara, Method method,
			Object[] args, Object target) throws Exception {
		
		// Nothing happens unless the return value is a WorkFlowModel with a user whose objId is
		// not the empty string.
		WorkFlowModel workFlowModel = checkWorkFlowModel(returnPara);
		if (workFlowModel != null) {
			String userId = workFlowModel.getUser().getObjId();
			// A null parent id becomes "", which splits into one empty element, so the loop still
			// runs once. "A,B" runs twice.
			if (workFlowModel.getParentBizId() == null) {
				workFlowModel.setParentBizId("");
			}
			for (String bizId : workFlowModel.getParentBizId().split(",")) {
				ProjectPlan projectPlan = null;
				//如果被执行的是审批流程的 "终点后处理器" 方法
				if ("processInsEndAfterProcess".equals(method.getName())) {
					NodeParam np = (NodeParam) args[0];
					String projectPlanId = (String) np.getParam().get("projectPlanId");
					projectPlan = projectPlanDaoHibernate.get(projectPlanId == null ? "0" : projectPlanId);
					projectPlan.setSubProcesseStatus("2");
					projectPlanDaoHibernate.getHibernateTemplate().saveOrUpdate(projectPlan);
				//如果是被审批流的节点执行方法
				} else if (method.getName().indexOf("audit") >= 0 || method.getName().indexOf("Audit") >= 0) {
					projectPlan = this.getProjectPlanByRole(target.getClass().getSimpleName(), method.getName(), bizId, workFlowModel.getUser().getObjId());
				} else {
					projectPlan = this.getProjectPlan(target.getClass().getSimpleName(), method.getName(), bizId, workFlowModel.getUser().getObjId());
				}
				if(projectPlan != null){
					// A false result returns from the whole call, so any remaining ids in the
					// comma list are not processed.
					if(!disposeSubProcesse(projectPlan, returnPara, workFlowModel)){
						//返回true表示没有子流程或子流程已完成，返回false代表子流程刚启动或还没完成
						return;
					}
				}
				if (projectPlan != null) {
					// Throws first if the pre plan is unfinished, then if the start rule or the
					// end rule rejects the plan, each time with the plan name in front of the
					// message.
					DecideCurrentPlan(projectPlan);
					if (!this.checkStartPlanValid(projectPlan, returnPara)) {
						throw new EsException(projectPlan.getName()
								+ this.messageSource
										.getMessage(EsExceptionEnum.PROJPLAN_NOT_START));
					}
					if (!this.checkEndPlanValid(projectPlan, returnPara)) {
						throw new EsException(projectPlan.getName()
								+ this.messageSource
										.getMessage(EsExceptionEnum.PROJPLAN_NOT_END));
					}
					// A non-null audit status other than "Y" takes the reject path: every plan
					// after the back plan is reset to "00", the back plan is reopened as "01", and
					// the project's process status points at it. A null status is treated as
					// approval.
					if (workFlowModel.getWorkflowAuditStatus() != null
							&& !workFlowModel.getWorkflowAuditStatus().equals("Y")) {
						if (projectPlan.getBackPlan() != null) {
							backProjectPlan(projectPlan.getBackPlan(), returnPara);
							projectPlan.getBackPlan().setStatus("01");
							projectPlanDaoHibernate.save(projectPlan.getBackPlan());
							Project project = projectPlan.getProject();
							if (project != null) {
								project.setProjProcessStatus(projectPlan.getBackPlan().getCode());
								project.setProjProcessStatusCN(projectPlan.getBackPlan().getName());
								this.save(project, Project.class);
							}
						}
					} else {
						finishCurrentPlan(projectPlan, returnPara, userId);
					}
				}
			}
		}
	}

	/**
	 * 判断是否有子流程并处理子流程，如果有子流程并还没执行则执行子流程并返回false
	 * @param projectPlan 当前工作项目计划
	 * @param obj 传递参数
	 * @param workFlowModel 工作流参数
	 * @return 子流程没有或已执行完毕则返回true，有子流程并还没执行完毕则返回false
	 * @throws Exception
	 */
	private boolean disposeSubProcesse(ProjectPlan projectPlan, Object obj ,WorkFlowModel workFlowModel)throws Exception{
		//判断本节点是否配置有子流程
		String subProcesseTemplateId = projectPlan.getSubProcesseTemplateId();
		String subProcesseStatus = projectPlan.getSubProcesseStatus();
		// Without a sub-process template the plan passes. With one, status "0" starts the
		// sub-process, stores its id, sets "1" and saves, then returns false. "1" returns false,
		// "2" returns true, and any other value also returns true.
		if(subProcesseTemplateId != null){
			String orgId = "";
			// The company of the user's employee supplies the org id. It stays "" when the user or
			// the employee is missing.
			if(workFlowModel.getUser() != null &&
					workFlowModel.getUser().getEmp() != null){
				Company company = workFlowModel.getUser().getEmp().getCompany();
				orgId = company.getObjId();
			}
			//未启动子流程
			if("0".equals(subProcesseStatus)){
				String subProcesseId = startSubProcesse(projectPlan, obj, orgId, workFlowModel);
				
				projectPlan.setSubProcesseId(subProcesseId);
				projectPlan.setSubProcesseStatus("1");
				projectPlanDaoHibernate.getHibernateTemplate().saveOrUpdate(projectPlan);
				return false;
			//子流程已启动，但未完成
			}else if("1".equals(subProcesseStatus)){
				return false;
			}else if("2".equals(subProcesseStatus)){
				return true;
			}
		}
		return true;
	}
	
	/**
	 * 启动子流程
	 * @param projectPlan 当前工作项目计划
	 * @param obj 传递参数
	 * @return 返回子流程的id
	 * @throws Exception
	 */
	private String startSubProcesse(ProjectPlan projectPlan, Object obj, String orgId, WorkFlowModel workFlowModel)throws Exception{
		// The passed object must be a GpcBaseObject, because its objId becomes the business id of
		// the sub-process.
		String className = obj.getClass().getName();
    	
		Project project = projectPlan.getProject();
		String subProcesseTemplateId = projectPlan.getSubProcesseTemplateId();
		ProcessDefineTemplate pdt = processDefineTemplateService.get(subProcesseTemplateId);
		
    	NodeParam nodeParam = new NodeParam();

		// The business name is a fixed label followed by the bracketed project name and the
		// template's process name.
		nodeParam.setBizName("招标项目[" + project.getProjName() + "]" + pdt.getProcessDefName());
		String bizId = ((GpcBaseObject) obj).getObjId();
		nodeParam.setBizId(bizId);
		nodeParam.getParam().put("bizId", bizId);
		nodeParam.getParam().put("className", className);
		// 设置projectPlanId参数，用于子流程"终点后处理器"进行方法回调
		nodeParam.getParam().put("projectPlanId", projectPlan.getObjId());
		// initWorkFlowParam fills the map first. The company id and project id below are added
		// only if it left them unset.
		workFlowModel.initWorkFlowParam(nodeParam.getParam());
		if(nodeParam.getParam().get("oneLevelCompanyId") == null){
			nodeParam.getParam().put("oneLevelCompanyId", orgId);
		}
		if(nodeParam.getParam().get("projectId") == null){
			nodeParam.getParam().put("projectId", projectPlan.getProject().getObjId());
		}
		
		// 流程查询的url
		StringBuffer requestParam = new StringBuffer();
		// The query string for the process view has the form "&objId=<bizId>&projectId=<project
		// id>".
		requestParam.append("&objId=").append(bizId);
		requestParam.append("&projectId=").append(projectPlan.getProject().getObjId());
		nodeParam.setRequestStr(requestParam.toString());
		
		// 传递流程对象
		nodeParam.getObject(WorkFlowModel.class);
		
		nodeParam.setBizType(pdt.getBizType());
		
		// Moves the new instance to its next node. A null instance makes the stored sub-process id
		// null.
		ProcessInstance processInstance = WorkFlowAPI.changeWorkFlowInstance(nodeParam,
				WorkFlowEngine.ProcessInstanceEnum.NEXT_NODE);
		
		return processInstance == null? null : processInstance.getObjId();

	}

	/**
	 * 完成当前计划并启动下一个计划
	 * @param projectPlan 当前工作项目计划
	 * @param returnPara 传值对象
	 * @param userId 用户ID
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void finishCurrentPlan(ProjectPlan projectPlan, Object returnPara,
			String userId) throws Exception {
		// The finished status is saved before successors are launched, so launch rules see this
		// plan as done.
		projectPlan.setStatus("02");
		this.save(projectPlan);
		launchNextPlan(projectPlan, returnPara, userId);
	}
	
	@SuppressWarnings("unchecked")
	private void launchNextPlan(ProjectPlan projectPlan, Object returnPara,
			String userId) throws Exception {
		List<ProjectPlan> list = projectPlanDaoHibernate
				.getNextProjectPlan(projectPlan.getObjId());
		// A successor with no rule, or whose rule holds for the return value, is launched. A
		// successor whose rule fails is marked useStatus "02" and saved, so it is skipped.
		for (int i = 0; (list != null) && !list.isEmpty() && (i < list.size()); i++) {
			ProjectPlan nextProjectPlan = list.get(i);
			StringBuffer expression = new StringBuffer(
					(nextProjectPlan.getRule() == null) ? "" : nextProjectPlan
							.getRule());
			if ((expression == null) || "".equals(expression.toString())
					|| PlanExp.checkRule(expression.toString(), returnPara)) {
				startLaunchProjectPlan(returnPara, nextProjectPlan,userId);
			}else {
				if (!PlanExp.checkRule(expression.toString(), returnPara)) {
					nextProjectPlan.setUseStatus("02");
					this.save(nextProjectPlan);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void backProjectPlan(ProjectPlan backPlan, Object returnPara) throws Exception {
		// Walks all plans after the back plan depth first and resets each one not already "00".
		// The successor links must not form a cycle, or the recursion does not end.
		List<ProjectPlan> list = projectPlanDaoHibernate
				.getNextProjectPlan(backPlan.getObjId());
		for (Iterator<ProjectPlan> iterator = list.iterator(); iterator.hasNext();) {
			ProjectPlan pp = iterator.next();
			if(!pp.getStatus().equals("00")){
				pp.setStatus("00");
				projectPlanDaoHibernate.save(pp);
			}
			backProjectPlan(pp, returnPara);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void startLaunchProjectPlan(Object bizObject,ProjectPlan projectPlan,String userId)throws Exception {
		// When the launch check passes, the plan is started for the user, its start date is set to
		// now, and the project's process status takes the plan's code and name.
		if(checkLaunchPlanValid(projectPlan,bizObject)){
			projectPlanDaoHibernate.startProjectPlan(projectPlan.getObjId(), userId);
			projectPlan.setStartDate(new Date());
			this.save(projectPlan);
			Project project = projectPlan.getProject();
			if(project != null){
				project.setProjProcessStatus(projectPlan.getCode());
				project.setProjProcessStatusCN(projectPlan.getName());
				this.save(project,Project.class);
			}
		}else{
			// When the check fails, the plan is marked skipped ("02") and each successor is tried
			// in turn, so skipping cascades until a plan passes its launch check or the chain
			// ends.
			projectPlan.setUseStatus("02");
			this.save(projectPlan);
			List list = projectPlanDaoHibernate.getNextProjectPlan(projectPlan.getObjId());//如果启动节点不合法 向下传递
			if(list==null||list.isEmpty()) return;
			for(Iterator iterator = list.iterator();iterator.hasNext();){
				ProjectPlan nextProjectPlan = (ProjectPlan)iterator.next();
				startLaunchProjectPlan(bizObject, nextProjectPlan,userId);
			}
		}
	}
	
	/**
	 * 根据类名，方法名，业务ID和执行人获取当前执行的工作计划
	 * @param className	类名
	 * @param methodName 方法名
	 * @param projectId	业务id
	 * @param userId 执行用户id
	 * @return 执行的工作计划
	 * @throws Exception
	 */
	public ProjectPlan getProjectPlan(String className,String methodName,String projectId,String userId)throws Exception{
		return projectPlanDaoHibernate.getProjectPlan(className,methodName,projectId,userId);
	}
	
	/**
	 * 根据类名，方法名，业务ID和角色获取当前执行的工作计划
	 * @param className	类名
	 * @param methodName 方法名
	 * @param projectId	业务id
	 * @param userId 执行用户id
	 * @return 执行的工作计划
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public ProjectPlan getProjectPlanByRole(String className,String methodName,String projectId,String userId)throws Exception{
		// An empty user id falls back to the logged-in user.
		if(StringUtils.isEmpty(userId)){
			userId = AuthenticationHelper.getCurrentUser().getObjId();
		}
		List<ProjectPlan> list = projectPlanDaoHibernate.getProjectPlanList(className,methodName,projectId,userId);
		User user = userManagerImpl.get(userId);
		Set<Role> roles= user.getRoles();
		ProjectPlan prp = null;
		if(list!=null&&!list.isEmpty()){
			// Defaults to the first candidate. Because the break leaves only the role loop, every
			// later plan whose role the user holds replaces it, and the last matching plan in list
			// order wins.
			prp = list.get(0);
			for (Iterator<ProjectPlan> iterator = list.iterator(); iterator.hasNext();) {
				ProjectPlan projectPlan = iterator.next();
				for (Iterator<Role> iterator2 = roles.iterator(); iterator2.hasNext();) {
					Role role = iterator2.next();
					if(projectPlan.getRole().getObjId().equals(role.getObjId())){
						prp = projectPlan;
						break;
					}
				}
			}
			
		}
		return prp;
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#finishProjectPlan(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ProjectPlan finishProjectPlan(String className,String methodName,String projectId,String userId) throws Exception{
		// Marks the plan finished directly, with no rule checks and no successor launch.
		ProjectPlan projectPlan =  this.getProjectPlan(className, methodName, projectId, userId);
		if(projectPlan != null){
			projectPlan.setStatus("02");
			projectPlanDaoHibernate.save(projectPlan);
		}
		return projectPlan;
	}

	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getOngoingPlanCount(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Long getOngoingPlanCount(String bizId, String parentBizId,
			String userId) {
		return projectPlanDaoHibernate.getOngoingPlanCount(bizId, parentBizId, userId);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getOngoingPlan(java.lang.String, java.lang.String, java.lang.String)
	 */
	public List<ProjectPlan> getOngoingPlan(String bizId, String parentBizId,
			String roleIds) {
		return projectPlanDaoHibernate.getOngoingPlan(bizId, parentBizId, roleIds);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#checkEndPlanValid(com.obvario.epp.project.domain.ProjectPlan, java.lang.Object)
	 */
	public boolean checkEndPlanValid(ProjectPlan projectPlan,Object bizObject) throws Exception{
		// The end rule is a class name instantiated by reflection on every call through its
		// no-argument constructor, and it must implement ProjectPlanDesion. No rule means valid.
		String endRuleMethod = projectPlan.getEndRuleMethod();
		boolean checkValue=true;
		if(endRuleMethod!=null && !"".equals(endRuleMethod)){
			ProjectPlanDesion projectPlanDesion=(ProjectPlanDesion)Class.forName(endRuleMethod).newInstance();
			Boolean boo=projectPlanDesion.endDecide(projectPlan, bizObject);
			if(boo==false)checkValue=false;
		}
		return checkValue;
	}
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#checkStartPlanValid(com.obvario.epp.project.domain.ProjectPlan, java.lang.Object)
	 */
	public boolean checkStartPlanValid(ProjectPlan projectPlan,Object bizObject) throws Exception{
		// Uses startDecide of the class named by the start rule.
		String startRuleMethod = projectPlan.getStartRuleMethod();
		boolean checkValue=true;
		if(startRuleMethod!=null && !"".equals(startRuleMethod)){
			ProjectPlanDesion projectPlanDesion=(ProjectPlanDesion)Class.forName(startRuleMethod).newInstance();
			Boolean boo=projectPlanDesion.startDecide(projectPlan, bizObject);
			if(boo==false)checkValue=false;
		}
		return checkValue;
	}
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#checkLaunchPlanValid(com.obvario.epp.project.domain.ProjectPlan, java.lang.Object)
	 */
	public boolean checkLaunchPlanValid(ProjectPlan projectPlan,Object bizObject)throws Exception{
		// Uses the same start-rule class as checkStartPlanValid, but asks launchDecide, which
		// decides whether a successor may be started.
		String startRuleMethod = projectPlan.getStartRuleMethod();
		boolean checkValue=true;
		if(startRuleMethod!=null && !"".equals(startRuleMethod)){
			ProjectPlanDesion projectPlanDesion=(ProjectPlanDesion)Class.forName(startRuleMethod).newInstance();
			Boolean boo=projectPlanDesion.launchDecide(projectPlan, bizObject);
			if(boo==false)checkValue=false;
		}
		return checkValue;
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getAllByProjectId(java.lang.String)
	 */
	public Collection<ProjectPlan> getAllByProjectId(String projectId) {
		
		// Builds the code tree from getTotalByProjectId and returns the level-two nodes with their
		// children attached, with no status roll-up.
		Map<String,ProjectPlan> first = new LinkedHashMap<String,ProjectPlan>();
		Map<String,ProjectPlan> second = new LinkedHashMap<String,ProjectPlan>();
		Map<String,ProjectPlan> third = new LinkedHashMap<String,ProjectPlan>();
		List<ProjectPlan> list = projectPlanDaoHibernate
				.getTotalByProjectId(projectId);
		for (Iterator<ProjectPlan> iterator = list.iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			int i = code.indexOf('-');
			if(i==-1){
				first.put(projectPlan.getCode(),projectPlan);
			}else if (code.indexOf('-',i+1)==-1){
				second.put(code,projectPlan);
			}else{
				third.put(code,projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = third.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			String key = code.substring(0,code.lastIndexOf('-'));
			if (second.get(key)!=null){
				second.get(key).getChildren().add(projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = second.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			if (projectPlan.getChildren().size()==0){
				iterator.remove();	
			}
		}
		for (Iterator<ProjectPlan> iterator = second.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			String code=projectPlan.getCode().trim();
			String key = code.substring(0,code.indexOf('-'));
			if (first.get(key)!=null){
				first.get(key).getChildren().add(projectPlan);
			}
		}
		for (Iterator<ProjectPlan> iterator = first.values().iterator(); iterator.hasNext();) {
			ProjectPlan projectPlan = iterator.next();
			if (projectPlan.getChildren().size()==0 && !projectPlan.getCode().trim().equals("1")){
				iterator.remove();	
			}
		}
		return second.values();
	}
	
	/**
	 * Only an empty-string user objId is rejected; a null objId still passes.
	 */
	private WorkFlowModel checkWorkFlowModel(Object returnPara) {
		if (returnPara instanceof WorkFlowModel) {
			WorkFlowModel workFlowModel = (WorkFlowModel) returnPara;

			if ((workFlowModel != null) && (workFlowModel.getUser() != null)
					&& !"".equals(workFlowModel.getUser().getObjId())) {
				return workFlowModel;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#createProjectPlan(com.obvario.epp.project.domain.Project, java.lang.String, java.lang.String, java.lang.String)
	 */
	@SuppressWarnings("unchecked")
	public void createProjectPlan(Project project,String orgId,
			String bizId, String code) throws Exception {
		PlanTemplate planTemplate = null;
		if(logger.isDebugEnabled()){
			logger.debug("创建项目计划开始.......");
		}
		// A null code fails here with IllegalArgumentException.
		Assert.notNull(code,"code不能为空!");
		
		// The company's template is preferred. A missing template, or one without an id, falls
		// back to the default template for the code.
		planTemplate = planTemplateDaoHibernate.getTemplateByCodeAndCompany(code, orgId);
		
		if (planTemplate==null || planTemplate.getObjId()==null){
			planTemplate = planTemplateDaoHibernate.getDefaultTemplate(code);
		}
		// A template still missing is only logged here, and createProjectPlanItem's assertion then
		// rejects it.
		if(planTemplate==null){
			if(logger.isDebugEnabled()){
				logger.debug("  获取项目计划模板失败,编号:["+code+"] ,组织机构ID:["+orgId+"]");
			}
		}
		createProjectPlanItem(planTemplate,project,bizId);
		if(logger.isDebugEnabled()){
			logger.debug("创建项目计划结束.......");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void createProjectPlanItem(PlanTemplate planTemplate,Project project,String bizId) throws Exception{
		Assert.notNull(planTemplate,"planTemplate不能为空!");
		ProjectPlan projectPlan = null;
		Date planDate = new Date();
		// Dates start from the project's planned start, or from now, which is then written back to
		// the project.
		if(project!=null) {
			if(project .getPlanStartDate() == null)
				project.setPlanStartDate(planDate);
			else 
				planDate = project.getPlanStartDate();
		}
		
		try {
			// Moves to midnight of the next day, e.g. a start at 15:20 on day D becomes 00:00 on
			// day D+1. A parse failure is only printed.
			planDate = DateUtil.addDay(planDate, 1);
			planDate = DateUtil.parse(DateUtil.format(planDate,"yyyy-MM-dd")+" 00:00:00","yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		User user = AuthenticationHelper.getCurrentUser();
		// One key per call. Hashing a template id with the same key always gives the same plan id,
		// so the parent, pre-plan, back-plan and path ids built below match the ids given to those
		// tasks. Calls in different milliseconds get different keys and so different ids.
		String key = new Date().getTime()+"";
		Set<PlanTemplateTask> listPTT = planTemplate.getPlanTemplateTasks();
		List<ProjectPlan> listPP = new ArrayList<ProjectPlan>();
		int i = 0;
		// Tasks are processed in the order the template's task set iterates, and that order sets
		// the planned-date chain and which task counts as last.
		for (PlanTemplateTask planTemplateTask : listPTT) {
			i++;
			projectPlan = new ProjectPlan();
			projectPlan.setObjId(encrypterString(planTemplateTask.getObjId(),key));
			projectPlan.setName(planTemplateTask.getName());
			projectPlan.setCode(planTemplateTask.getCode());
			projectPlan.setTaskType(planTemplateTask.getTaskType());
            projectPlan.setTaskTypeValue(planTemplateTask.getTaskTypeValue());
			projectPlan.setRule(planTemplateTask.getRule());
			projectPlan.setCodeTemplate(planTemplateTask.getCodeTemplate());
			projectPlan.setBizRuleId(planTemplateTask.getBizRuleId());
			projectPlan.setBizRuleName(planTemplateTask.getBizRuleName());
			projectPlan.setProject(project);
			projectPlan.setBizId(bizId);
			projectPlan.setPlanTemplate(planTemplateTask.getPlanTemplate());
			projectPlan.setServiceClassName(planTemplateTask.getServiceClassName());
			projectPlan.setServiceMethodName(planTemplateTask.getServiceMethodName());
			projectPlan.setSysicon(planTemplateTask.getSysicon());
			projectPlan.setStartRuleMethod(planTemplateTask.getStartRuleMethod());
			projectPlan.setEndRuleMethod(planTemplateTask.getEndRuleMethod());
			
			// Links are stubs that carry only the hashed id. The path hashes each "#"-separated
			// parent path id and appends the parent's id, e.g. "a#b" becomes "H(a)#H(b)#H(p)", and
			// no path gives just "H(p)".
			if(planTemplateTask.getParent()!=null){
				ProjectPlan parent = new ProjectPlan();
				parent.setObjId(encrypterString(planTemplateTask.getParent().getObjId(),key));
				projectPlan.setParent(parent);
				if(planTemplateTask.getParent().getPath()!=null){
					String path = planTemplateTask.getParent().getPath();
					String newPath = "";
					for(String id:path.split("#")){
						newPath += encrypterString(id,key)+"#";
					}
					projectPlan.setPath(newPath+projectPlan.getParent().getObjId());
				}else{
					projectPlan.setPath(projectPlan.getParent().getObjId());
				}
			}
			
			if(planTemplateTask.getPrePlan()!=null){
				ProjectPlan prePlan = new ProjectPlan();
				prePlan.setObjId(encrypterString(planTemplateTask.getPrePlan().getObjId(),key));
				projectPlan.setPrePlan(prePlan);
			}
			
			if(planTemplateTask.getBackPlan()!=null){
				ProjectPlan backPlan = new ProjectPlan();
				backPlan.setObjId(encrypterString(planTemplateTask.getBackPlan().getObjId(),key));
				projectPlan.setBackPlan(backPlan);
			}
			
			projectPlan.setResource(planTemplateTask.getResource());
			// Every task needs a resource, because its URL is copied here.
			projectPlan.setUrl(planTemplateTask.getResource().getUrl());
			if(planTemplateTask.getResourceView()!=null){
				Resource re = planTemplateTask.getResourceView();
				projectPlan.setResourceView(re);
				projectPlan.setResViewUrl(re.getUrl());
			}
			
			projectPlan.setRole(planTemplateTask.getRole());
			// A leaf with a pre plan starts as "00", since its pre-plan stub is new and its status
			// is not "02". A leaf without a pre plan starts as "01", and non-leaf tasks start as
			// "00".
			if(planTemplateTask.getIsLeaf()){
				if(planTemplateTask.getPrePlan()!=null && !"02".equals(projectPlan.getPrePlan().getStatus())){
					projectPlan.setStatus("00");
				}else{
					projectPlan.setStatus("01");
				}
			}else{
				projectPlan.setStatus("00");
			}
			projectPlan.setIsAutoEnd(planTemplateTask.getIsAutoEnd());
			// A leaf with a positive duration in days gets the running date as its planned start
			// and start + duration × 86,400,000 ms as its end. For example, 1.5 days adds
			// 129,600,000 ms, or 36 hours. The next dated leaf starts there, and other tasks
			// neither get dates nor move the chain.
			if(planTemplateTask.getIsLeaf() && planTemplateTask.getDuration().floatValue()>0){
				projectPlan.setPlanStartDate(planDate);
				planDate = new Date(planDate.getTime()+planTemplateTask.getDuration().multiply(new BigDecimal(24*60*60*1000)).longValue());
				projectPlan.setPlanEndDate(planDate);
			}
			
			projectPlan.setCreateUser(user);
			projectPlan.setIsLeaf(planTemplateTask.getIsLeaf());
			projectPlan.setLevel(planTemplateTask.getLevel());
			projectPlan.setUseStatus("01");
			projectPlan.setTaskCode(planTemplateTask.getTaskCode());

			if(planTemplateTask.getSubProcesseTemplateId() != null){
				projectPlan.setSubProcesseTemplateId(planTemplateTask.getSubProcesseTemplateId());
			}
			
			listPP.add(projectPlan);
			// On the last task, a project without a planned end takes that task's planned end,
			// which is null if that task got no dates.
			if(project!=null && i==listPTT.size()){
				if(project.getPlanEndDate()==null)
					project.setPlanEndDate(projectPlan.getPlanEndDate());
			}
			
		}
		this.createProjectPlan(listPP);
	}

	/**
	 * Spring's Md5PasswordEncoder hashes the id with the key as salt into a hex string, so equal
	 * inputs always give the same id.
	 */
	private String encrypterString(String target,String key){
		Md5PasswordEncoder md5 = new Md5PasswordEncoder();
		return md5.encodePassword(target, key);
	}
	
	private void DecideCurrentPlan(ProjectPlan projectPlan) throws EsException{
		ProjectPlan preProjectPlan = projectPlan.getPrePlan();
		// Blocks the current plan when its pre plan has an id, is in use ("01"), and is not
		// finished ("00" or "01"), using the pre plan's name in the message.
		if(preProjectPlan!=null && preProjectPlan.getObjId()!=null 
				&& "01".equals(preProjectPlan.getUseStatus())
				&& ("01".equals(preProjectPlan.getStatus()) || "00".equals(preProjectPlan.getStatus()) )){
			throw new EsException(preProjectPlan.getName()+" 未完成！");
		}
	}
	
	/**
	 * The sign-up and bid steps below each delegate straight to the JDBC DAO.
	 */
	public void startSignup(){
		projectPlanDaoJdbc.startSignup();
	}
	public void endSignup() {
		projectPlanDaoJdbc.endSignup();
	}

	public void endBid() {
		projectPlanDaoJdbc.endBid();
	}

	public void openBid() {
		projectPlanDaoJdbc.openBid();
	}

	public void startBid() {
		projectPlanDaoJdbc.startBid();
	}
	
	public ProjectPlan getPreProjectPlan(ProjectPlan projectPlan) throws Exception{
		// Reloads the plan by id, then follows pre-plan links past any pre plan whose useStatus is
		// not "01". For A←B←C with B skipped, starting at C returns A if A is in use, and null at
		// the head of the chain.
		ProjectPlan loadedPlan = this.get(projectPlan.getObjId());
		ProjectPlan preProjectPlan = loadedPlan.getPrePlan();
		if(preProjectPlan !=null){
			if("01".equals(preProjectPlan.getUseStatus())){
				return preProjectPlan;
			}else{
				return getPreProjectPlan(preProjectPlan);
			}
		}
		return null;
	}

	public void finishPlanByAuto(ProjectPlan projectPlan,Object bizObject)throws Exception {
		if(projectPlan!=null){
			// The end rule only decides whether the status becomes "02". The plan is saved and
			// successors are processed even when the rule fails.
			if(checkEndPlanValid(projectPlan, bizObject)){
				projectPlan.setStatus("02");
			}
			this.save(projectPlan);
			finishNextPlanByAuto(projectPlan);
		}
	}
	
	private void finishNextPlanByAuto(ProjectPlan projectPlan){
		List<ProjectPlan> list = projectPlanDaoHibernate
				.getNextProjectPlan(projectPlan.getObjId());
		// A successor that is not started ("00") and in use is started with no user. Any other
		// successor is passed over and its own successors are tried, e.g. C→D(skipped)→E starts E.
		for (int i = 0; (list != null) && !list.isEmpty() && (i < list.size()); i++) {
			ProjectPlan nextProjectPlan = list.get(i);
			if( "00".equals(nextProjectPlan.getStatus()) &&
					"01".equals(nextProjectPlan.getUseStatus())){
				projectPlanDaoHibernate.startProjectPlan(nextProjectPlan.getObjId(), null);
			}else{
				finishNextPlanByAuto(nextProjectPlan);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#getProcessInstanceNodebyRole(java.lang.String)
	 */
	public BigDecimal getProcessInstanceNodebyRole(String roles) {
		return projectPlanDaoHibernate.getProcessInstanceNodebyRole(roles);
	}
	
	/* (non-Javadoc)
	 * @see com.obvario.epp.project.manager.ProjectPlanManager#verificationPlanTemplate(java.lang.String, java.lang.StringBuffer)
	 */
	@SuppressWarnings("unchecked")
	public boolean verificationPlanTemplate(String templateObjId,StringBuffer message) throws Exception {
		boolean flag = true;
		// An empty id or an unknown template appends a reason and returns false at once.
		if(com.obvario.bizplatform.base.common.util.StringUtils.empty(templateObjId)){
			message.append("模板Id不能为空!");
			flag = false;
			return flag;
		}
		PlanTemplate planTemplate = planTemplateDaoHibernate.get(templateObjId);
		if(planTemplate == null){
			message.append("模板Id为:"+templateObjId+"未找到");
			flag = false;
			return flag;
		}
		message.append("模板名称:"+planTemplate.getName()+" 模板编号:"+planTemplate.getCode()+"\n");
		Set<PlanTemplateTask> listPTT = planTemplate.getPlanTemplateTasks();
		// Checks every task's back plan, resource, view resource and role, and keeps going after a
		// failure so that the message lists every broken link with its id.
		for (PlanTemplateTask planTemplateTask : listPTT) {
			if(!isVaildHibernateProxy(planTemplateTask.getBackPlan())){
				message.append("工作计划节点名称:"+planTemplateTask.getName()+" 后置节点不存在退回节["+getHibernateProxyObjId(planTemplateTask.getBackPlan())+"]");
				flag = false;
			}
			if(!isVaildHibernateProxy(planTemplateTask.getResource())){
				message.append("工作计划节点名称:"+planTemplateTask.getName()+" 关联资源不存["+getHibernateProxyObjId(planTemplateTask.getResource())+"]");
				flag = false;
			}
			if(!isVaildHibernateProxy(planTemplateTask.getResourceView())){
				message.append("工作计划节点名称:"+planTemplateTask.getName()+" 查看资源不存["+getHibernateProxyObjId(planTemplateTask.getResourceView())+"]");
				flag = false;
			}
			if(!isVaildHibernateProxy(planTemplateTask.getRole())){
				message.append("工作计划节点名称:"+planTemplateTask.getName()+" 角色不存["+getHibernateProxyObjId(planTemplateTask.getRole())+"]");
				flag = false;
			}
		}
		return flag;
	}
	/**
	 * 获取HibernateProxy的ObjId，只支持String类型的
	 * @param obj
	 * @return
	 */
	private String getHibernateProxyObjId(Object obj){
		// Only a Hibernate proxy yields an id, which must be a String. Anything else, null
		// included, gives "".
		String result = "";
		if(obj instanceof HibernateProxy){
			LazyInitializer lazyInitializer = ((HibernateProxy) obj).getHibernateLazyInitializer();
			result =  (String) lazyInitializer.getIdentifier();
		}
		return result;
	}
	/**
	 * 检查是否为有效HibernateProxy
	 * @param obj
	 * @return true 为有效 false 为无效
	 */
	private boolean isVaildHibernateProxy(Object obj){
		// Forces the proxy to load. Any exception, such as a missing row, makes it invalid, while
		// non-proxies and null count as valid.
		boolean flag = true;
		if(obj instanceof HibernateProxy){
			LazyInitializer lazyInitializer = ((HibernateProxy) obj).getHibernateLazyInitializer();
			try {
				lazyInitializer.getImplementation();
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

}
