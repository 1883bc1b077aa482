/*
 * Declares the service operations on project plans that ProjectPlanServiceImpl implements, most by
 * delegating to ProjectPlanManager or to a ProjectPlanDao. Besides plan creation and per-project
 * lookups, it covers start and end time stamping and permission-checked entry to a plan through
 * updateStrartAndGetPermitUrl. It also covers role and employee id lookups, status-light and tree
 * views, waiting-task creation by worktask code, and bulk signup and bid phase updates.
 */
package com.obvario.epp.project.service;

import com.obvario.core.service.BaseGenericService;
import com.obvario.core.tree.DHtmlTree;
import com.obvario.epp.common.exception.EsException;
import com.obvario.epp.project.domain.Project;
import com.obvario.epp.project.domain.ProjectPlan;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

public interface ProjectPlanService extends BaseGenericService<ProjectPlan> {

	/**
	 * The implementation treats the second argument as an organization id and the third as a buy
	 * method, which it maps to a template code through the ebuyMethod_templateCode enum.
	 */
	public void createProjectPlan(String projectId, String roleId,String method)throws Exception;
	
	/**
	 * The template code comes from the project's tender type and buy method, and the organization
	 * is the current user's first one, or null.
	 */
	public void createProjectPlan(String projectId)throws Exception;

	public void createProjectPlan(Project project, String orgId, String bizId,
			String code) throws Exception;
	
	public void saveOrUpdate(ProjectPlan projectPlan);
	
	public List<ProjectPlan> getPlanByProject(String projectId) throws Exception ;
	
	public int getSubsOfParent(String objId) throws Exception ;	
	
	public void updateEndTime()throws Exception ;
	
	public void updateEndTime(String objId) throws Exception ;
	
	public void updateStartTime(String objId) throws Exception ;
	
	public Object[] getSituationByProject(String projectId)throws Exception ;	

	/**
	 * Throws when the current user lacks permission or, with process control on, when the
	 * preceding plan is unfinished.
	 */
	public String updateStrartAndGetPermitUrl(String objId)throws Exception ;	
	
	/**
	 *@see com.obvario.epp.project.dao.ProjectPlanDao.getRoleIdsByResourceId
	 */
	public String getRoleIdsByResourceId(final String resourceId)throws Exception ;	

	/**
	 *@see com.obvario.epp.project.dao.ProjectPlanDao.getEmployeeIdsByRoleId
	 */
	public String getEmployeeIdsByRoleId(final String roleId)throws Exception ;
	
	/**
	 *@see com.obvario.epp.project.dao.ProjectPlanDao.getConfigItemNameByCode
	 */
	public String getConfigItemNameByCode(final String code)throws Exception ;
	
	public String getOwnerTreeByProjectId(DHtmlTree dhtmlTree, String projectId)throws Exception ;
	
	public Collection<ProjectPlan> getStatusLightByProjectId(String projectId);

	public String getProjectPlanId(String worktaskCode, String parentBizId_ext,
									String projectId_ext) throws EsException;
	
	/**
	 * The implementation forwards parentBizId_ext into the manager's project-id slot and passes
	 * null as the parent biz id.
	 */
	public void saveFinishPlan(String worktaskCode, String parentBizId_ext,
									String userId) throws EsException;

	public void saveGeneratorProjectPlanWorkTask(String worktaskCode,
			String parentBizId_ext, String projectId_ext) throws EsException ;
	
	public void saveCreateWorkTask(String projectId_ext) throws EsException; 

	public ProjectPlan getProjectPlanId(String taskCode, String projectId)throws EsException;



	public Collection<ProjectPlan> getSecondStatusLightData(String projectId);
	

	
	public Collection<ProjectPlan> getAllStatusLightData(String projectId);

	
	public Collection<ProjectPlan> getAllSecondStatusLightData(String projectId);

	public Collection<ProjectPlan> getStairProjectPlan(String projectId);

	/**
	 * Returns null, not an empty list, when there is no ongoing plan.
	 */
	public List<ProjectPlan> getWaitprocWorkTaskProjectPlan(String worktaskCode,
			String parentBizId_ext, String projectId_ext) throws EsException;

	public boolean checkPlanValid(ProjectPlan projectPlan)throws Exception;


	public void updateEndBid();;
	
	public void updateEndSignup() ;
	
	public void updateStartBid() ;
	
	public void updateStartSignup() ;
	
	public void updateOpenBid() ;

	/**
	 * Each plan is finished automatically with an approved ("Y") workflow model; a null or empty
	 * list does nothing.
	 */
	public void saveProjectPlanByAuto(List<ProjectPlan> list) throws Exception;


	public List<ProjectPlan> getProjectPlanByEndDate()	throws Exception;

	
	public List<ProjectPlan> getProjectPlan(String bizId_ext);

	public BigDecimal getProcessInstanceNodebyRole(String roles);

}
