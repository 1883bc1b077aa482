/*
 * Spring service for project plans that mostly forwards to the plan manager. It uses a JDBC DAO
 * and a Hibernate DAO for lookups and a user DAO for role checks. Its own logic covers a few
 * steps: choosing the template code and organization before creation, updating the parent leaf
 * flag and the pre-plan link before removal, and checking a user's roles or auth list plus the
 * preceding plan before entry. It also builds a hand-made waiting task for the ProjectSub plan.
 * Where a current user is needed it comes from AuthenticationHelper, so those methods need an
 * authenticated context.
 */
package com.obvario.epp.project.service.impl;

import com.obvario.core.dao.hibernate.query.QueryObject;
import com.obvario.core.dao.hibernate.query.QueryObjectBase;
import com.obvario.core.dao.hibernate.query.QueryParam;
import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.core.tree.DHtmlTree;
import com.obvario.core.utils.DHtmlTreeUtils;
import com.obvario.epp.common.exception.EsException;
import com.obvario.epp.project.dao.ProjectPlanDao;
import com.obvario.epp.project.domain.Project;
import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.epp.project.domain.ProjectTemplateCodeEnum;
import com.obvario.epp.project.manager.ProjectPlanManager;
import com.obvario.epp.project.service.ProjectPlanService;
import com.obvario.epp.worktask.manager.WaitprocWorkTaskManager;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.plugin.wflow.domain.WorkFlowModel;
import com.obvario.srplatform.auth.dao.UserDao;
import com.obvario.srplatform.auth.domain.Organization;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.srplatform.common.utils.SysInfo;
import com.obvario.srplatform.sysconfig.manager.SysConfigManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ProjectPlanServiceImpl extends BaseGenericServiceImpl<ProjectPlan>
		implements ProjectPlanService {

	@Autowired(required = true)
	@Qualifier("projectPlanManagerImpl")
	private ProjectPlanManager projectPlanManager;

	/**
	 * The two ProjectPlanDao fields share an interface but differ in backend: role and employee id
	 * lookups go to the JDBC one, everything else to the Hibernate one.
	 */
	@Autowired(required = true)
	@Qualifier("projectPlanDaoJdbc")
	private ProjectPlanDao projectPlanDaoJdbc;

	@Autowired(required = true)
	@Qualifier("projectPlanDaoHibernate")
	private ProjectPlanDao projectPlanDaoHibernate;

		
	@Autowired(required = true)
	@Qualifier("waitprocWorkTaskManagerImpl")
	private WaitprocWorkTaskManager waitprocWorkTaskManager;
	
	@Autowired(required = true)
	@Qualifier("sysConfigManagerImpl")
	private SysConfigManager sysConfigManager;
	
	@Autowired(required = true)
	@Qualifier("userDaoHibernate")
	private UserDao userDaoHibernate;
	
	
	public void createProjectPlan(String projectId, String orgId, String buyMethod)
			throws Exception {
		Project project = get(projectId,Project.class);
		// The enum description stored for the buy method is itself the template code; no biz id is
		// passed on creation.
		String code = enumService.getDescByValue("ebuyMethod_templateCode", buyMethod);
		createProjectPlan(project,orgId, null, code);
	}

	public void createProjectPlan(String projectId) throws Exception {
		Project project = get(projectId,Project.class);
		String buyMethod = project.getEbuyMethod();
		String tenderType = project.getTenderType();
		String code = ProjectTemplateCodeEnum.getCode(tenderType, buyMethod);
		Organization organization = null;
		// Takes the first organization the DAO returns for the current user; with none, creation
		// proceeds with a null org id.
		List<Organization> orgList = projectPlanDaoHibernate.getOrganizationByUserId(AuthenticationHelper.getCurrentUser().getObjId());
		if(!orgList.isEmpty()){
			organization = orgList.get(0);
		}
		
		createProjectPlan(project, organization == null ? null : organization.getObjId(), null, code);
	}
	
	public void createProjectPlan(Project project, String orgId, String bizId,
			String code) throws Exception {
		projectPlanManager.createProjectPlan(project, orgId, bizId, code);
	}

	
	
	public void saveOrUpdate(ProjectPlan projectPlan) {
		projectPlanManager.saveOrUpdate(projectPlan);

	}

	public List<ProjectPlan> getPlanByProject(String projectId) throws Exception {
		QueryObject<ProjectPlan> query = new QueryObjectBase<ProjectPlan>();
		query.setEntityClass(ProjectPlan.class);
		// Matches plans by their project's objId only; the cast is unchecked.
		query.getQueryParam().and(
				new QueryParam("project.objId", "=", projectId));
		return (List<ProjectPlan>)projectPlanManager.findByQuery(query);
	}
	
	@Override
	protected void onBeforeRemove(String id) {
		
		// Exceptions are printed and not rethrown, so the caller never sees a failed leaf or
		// pre-plan update.
		try {
			// A count of 1 means the plan being removed is its parent's only child; e.g. a parent
			// with children A and B gives 2 for A and stays non-leaf.
			if(projectPlanManager.getSubsOfParent(id) == 1){
				ProjectPlan projectPlan = projectPlanManager.get(id);
				projectPlanManager.updateIsLeaf(projectPlan.getParent().getObjId(), true);
			}
			projectPlanManager.updatePrePlanClear(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getSubsOfParent(String objId) throws Exception {
		return projectPlanManager.getSubsOfParent(objId);
	}

	public void updateEndTime()throws Exception {
		projectPlanManager.updateEndTime();
		
	}

	public Object[] getSituationByProject(String projectId)throws Exception {
		return projectPlanManager.getSituationByProject(projectId);
	}

	public void updateEndTime(String objId)throws Exception{
		ProjectPlan pp = get(objId);
		// When either the planned or the actual end date is null, the start time is stamped first;
		// the end time is stamped in every case.
		if(pp.getPlanEndDate() == null || pp.getEndDate() == null){
			projectPlanManager.updateStartTime(objId);
		}
		projectPlanManager.updateEndTime(objId);
	}
	
	public void updateStartTime(String objId)throws Exception{
		ProjectPlan pp = get(objId);
		// Mirrors updateEndTime: the end time is stamped first when either end date is null, then
		// the start time always.
		if(pp.getPlanEndDate() == null || pp.getEndDate() == null){
			projectPlanManager.updateEndTime(objId);
		}
		
		projectPlanManager.updateStartTime(objId);
	}
	
	public String updateStrartAndGetPermitUrl(String objId) throws Exception {
		logger.debug("\n=ProjectPlanServiceImpl||updateStrartAndGetPermitUrl\n");
		ProjectPlan projectPlan = projectPlanManager.get(objId);
		String url = projectPlan.getUrl();
		// For a plan with use status "01" and status "02", a non-empty result view URL replaces
		// the normal URL, and that URL is also the one checked against the auth list.
		if("01".equals(projectPlan.getUseStatus()) && "02".equals(projectPlan.getStatus())){
			if(projectPlan.getResViewUrl()!=null && !"".equals(projectPlan.getResViewUrl()))
				url = projectPlan.getResViewUrl();
		}
		User user = AuthenticationHelper.getCurrentUser();
		
		boolean hasAuth = false;
		if("01".equals(projectPlan.getTaskType())){//流程
			// The user is reloaded through the DAO and the roles are read from that copy; access
			// needs one role whose id equals the plan's role id.
			user = userDaoHibernate.get(user.getObjId());
			Set<Role> roles = user.getRoles();
			for (Iterator<Role> iterator = roles.iterator(); iterator.hasNext();) {
				Role role =  iterator.next();
				if(projectPlan.getRole().getObjId().equals(role.getObjId())){
					hasAuth = true;
				}
			}
		}else{
			// Other tasks need the url to be one of the comma-separated entries of the auth string.
			// A null or empty url always passes.
			if(url!=null && !"".equals(url) && !Arrays.asList(user.getAuth().split(",")).contains(url))
				hasAuth = false;
			else
				hasAuth = true;
		}
		// The auth match is exact per entry: auth "a.do,b.do" with url "b.do" passes, while "c.do"
		// or an entry written " b.do" with a space fails.
		if(!hasAuth)
			throw new Exception("没有权限！");
		
		// The preceding-plan check runs only when the system setting useProjectPlan is "1".
		if("1".equals(SysInfo.getInstance().getUseProjectPlan())){
			// 如果启用过程控制,则检查前一个过程是否完成
			ProjectPlan preProjectPlan = projectPlan.getPrePlan();
			
			// Only a preceding plan that exists, has an id and is in use ("01") is checked; status
			// "00" or "01" blocks entry, while e.g. "02" lets it through.
			if (preProjectPlan != null
					&& preProjectPlan.getObjId() != null
					&& "01".equals(preProjectPlan.getUseStatus())) {
				if ("01".equals(preProjectPlan.getStatus())
						||"00".equals(preProjectPlan.getStatus())){
					throw new Exception(preProjectPlan.getName()+" 未完成！");
				}
				// 如果检测通过，更新开始时间
				projectPlanManager.updateStartTime(objId);
			}
		}
		
		return url;
	}

	public String getRoleIdsByResourceId(final String resourceId) throws Exception {

		return projectPlanDaoJdbc.getRoleIdsByResourceId(resourceId);
	}

	public String getEmployeeIdsByRoleId(final String roleId) throws Exception {
		return projectPlanDaoJdbc.getEmployeeIdsByRoleId(roleId);
	}

	public String getConfigItemNameByCode(final String code) throws Exception {
		return projectPlanDaoHibernate.getConfigItemNameByCode(code);
	}
	
	public String getOwnerTreeByProjectId(DHtmlTree dhtmlTree, String projectId) throws Exception {
		Collection collection = projectPlanManager.getOwnerByProjectId(projectId);
		// DHtmlTreeUtils takes a list of collections, so the plans are wrapped as its single
		// element.
		List<Collection> wrap = new ArrayList<Collection>();
		wrap.add(collection);

		String statusProp = "status";

		// Icon per status value: "02" gets ok.png, while "00" and "01" share leaf.gif.
		Map map = new HashMap();
		map.put("02", "ok.png");
		map.put("00", "leaf.gif");
		map.put("01", "leaf.gif");

		return DHtmlTreeUtils.getTree(dhtmlTree, wrap, statusProp, map);
	}

	public Collection<ProjectPlan> getStatusLightByProjectId(String projectId) {
		return projectPlanManager.getOwnerByProjectId(projectId);
	}
	public String getProjectPlanId(String worktaskCode, String parentBizId_ext,
			String projectId_ext) throws EsException {
		return projectPlanManager.getProjectPlanId(worktaskCode, parentBizId_ext,
			projectId_ext);
	}

	public void saveFinishPlan(String worktaskCode, String parentBizId_ext,
			String userId) throws EsException {
		// The caller's parentBizId_ext goes into the manager's project-id slot and the parent biz
		// id is null.
		projectPlanManager.saveFinishPlan(worktaskCode,null,parentBizId_ext,userId);
		
	}

	public void saveGeneratorProjectPlanWorkTask(String worktaskCode,
			String parentBizId_ext, String projectId_ext) throws EsException {
		projectPlanManager.generatorProjectPlanWorkTask(worktaskCode,parentBizId_ext,projectId_ext);
		
	}

	public void saveCreateWorkTask(String projectId_ext) throws EsException{
		// Expects a ProjectSub plan to exist for the project, since its project and resource are
		// dereferenced without a check.
		ProjectPlan projectPlan = projectPlanManager.getProjectPlanId("ProjectSub", projectId_ext);
		StringBuffer worktaskName = new StringBuffer();
		worktaskName.append("[");
		worktaskName.append(projectPlan.getProject().getProjCode());
		worktaskName.append("]");
		worktaskName.append(projectPlan.getProject().getProjName());	
		worktaskName.append("-");
		// The task name reads "[code]name-plan", e.g. "[P01]Road-Survey" for project P01 "Road"
		// and plan "Survey".
		worktaskName.append(projectPlan.getName());
		Map<String, String> receiverMap = new HashMap<String, String>(1);
		// The current user is the only receiver, typed "USER".
		receiverMap.put(AuthenticationHelper.getCurrentUser().getObjId(),"USER");
	
		waitprocWorkTaskManager.insertTaskByHand((String) sysConfigManager
		.getSysConfigItemValueByItemCode("EcpWaitprocWorkTask__desktop__ProjectSetout__ProjectSub_waitTaskCode"),
		projectPlan.getObjId(),
		projectPlan.getProject().getObjId(),
		worktaskName.toString(), receiverMap,
		new String[] {projectPlan.getResource().getUrl()+"&projectId="+projectPlan.getProject().getObjId()},
		AuthenticationHelper.getCurrentUser().getObjId());
		
	}
	
	public ProjectPlan getProjectPlanId(String taskCode, String projectId)throws EsException {
		return projectPlanManager.getProjectPlanId( taskCode, projectId);
	}



	public Collection<ProjectPlan> getSecondStatusLightData(String projectId) {
		logger.debug("\n=ProjectPlanServiceImpl||getSecondStatusLightData\n");
		return projectPlanManager.getSecondOwnerByProjectId(projectId);
	}

	public Collection<ProjectPlan> getAllStatusLightData(String projectId) {
		return projectPlanManager.getAllStatusData(projectId);
	}
	
	
	public Collection<ProjectPlan> getAllSecondStatusLightData(String projectId) {
		logger.debug("\n=ProjectPlanServiceImpl||getAllSecondStatusLightData\n");
		return projectPlanManager.getAllByProjectId(projectId);
	}
	
	/**
	 * These five bulk phase updates forward to the manager's argument-free calls one to one.
	 */
	public void updateEndBid(){
		projectPlanManager.endBid();
	}
	
	public void updateEndSignup(){
		projectPlanManager.endSignup();
	}
	
	public void updateStartBid(){
		projectPlanManager.startBid();
	}
	
	public void updateStartSignup() {
		projectPlanManager.startSignup();
	}
	
	public void updateOpenBid() {
		projectPlanManager.openBid();
	}

	public Collection<ProjectPlan> getStairProjectPlan(String projectId) {
		
		return projectPlanManager.getStairProjectPlan(projectId);
	}

	
	public List<ProjectPlan> getWaitprocWorkTaskProjectPlan(String worktaskCode,
			String parentBizId_ext, String projectId_ext) throws EsException {
		logger.debug("\n=ProjectPlanServiceImpl||getWaitprocWorkTaskProjectPlan\n");

		// The count is checked first so the role lookup result is only queried for plans when
		// something is ongoing; with a zero count the method returns null.
		Long ongoingPlanCount = projectPlanManager.getOngoingPlanCount(worktaskCode,parentBizId_ext,projectId_ext);
		List<ProjectPlan> ongoingPlanList = null ;
		List<Role> roles = userDaoHibernate.getSelfRoleByUserId(AuthenticationHelper.getCurrentUser().getObjId());
		StringBuffer sb = new StringBuffer();
		for (Role role : roles) {
			sb.append(role.getObjId()+",");
		}
		String rolesStr = sb.toString();
		if(rolesStr.length() > 0)
			rolesStr = rolesStr.substring(0,rolesStr.lastIndexOf(",")).replace(",", "','");
		if(ongoingPlanCount > 0){
			ongoingPlanList = projectPlanManager.getOngoingPlan(worktaskCode,parentBizId_ext,rolesStr);
		}
		return ongoingPlanList;
	}

	public boolean checkPlanValid(ProjectPlan projectPlan)throws Exception {
		// Validation here never supplies a context object.
		return projectPlanManager.checkStartPlanValid(projectPlan,null);
	}

	public void saveProjectPlanByAuto(List<ProjectPlan> list) throws Exception {
		if(list!=null && list.size()>0){
			// Each plan gets its own model with audit status "Y"; an exception from one plan stops
			// the loop for the rest.
			for(ProjectPlan projectPlan : list){
				WorkFlowModel workFlowModel=new WorkFlowModel();
				workFlowModel.setWorkflowAuditStatus("Y");
				this.projectPlanManager.finishPlanByAuto(projectPlan,workFlowModel);
			}
		}
		
	}

	public List<ProjectPlan> getProjectPlanByEndDate()
			throws Exception {
		return projectPlanDaoHibernate.getProjectPlanByEndDate();
	}

	public List<ProjectPlan> getProjectPlan(String projectId) {
		return projectPlanDaoHibernate.getProjectPlan(projectId);
	}

	public BigDecimal getProcessInstanceNodebyRole(String roles) {
		
		return projectPlanManager.getProcessInstanceNodebyRole(roles);
	}
	
}
