/*
 * Declares the operations on project plans that ProjectPlanServiceImpl delegates to: the
 * per-project steps, linked as parent and child with a leaf flag and linked to a preceding plan.
 * Plans are created from a project and a template code, then started, finished and time-stamped. A
 * plan is found either by worktask code and parent biz id or by the invoked class name and method
 * name. Lookups by project return plans at several depths (stair, second, third, all).
 * Argument-free calls move signup and bid phases in bulk.
 */
package com.obvario.epp.project.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.epp.common.exception.EsException;
import com.obvario.epp.project.domain.Project;
import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.plugin.wflow.domain.WorkFlowModel;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.srplatform.sysconfig.domain.SysConfigItemValue;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

public interface ProjectPlanManager extends BaseManager<ProjectPlan> {

	/**
	 * Bulk variant that takes ready-made plans; the overload at the end of the interface builds
	 * the plans from a project and template code instead.
	 */
	void createProjectPlan(List<ProjectPlan> list) throws Exception ;
	

	public void saveOrUpdate(ProjectPlan projectPlan);
	
	public void removeProjectPlan(String objId);

	/**
	 * onBeforeRemove passes the id of the plan being removed. It treats a result of 1 as meaning
	 * that plan is its parent's only child, and then marks the parent as a leaf.
	 */
	public int getSubsOfParent(String objId) throws Exception ;	
	public void updateIsLeaf(String objId, Boolean flag);

	/**
	 * onBeforeRemove calls this on every removal, after the leaf check.
	 */
	public void updatePrePlanClear(String objId);
	
	public Object[] getSituationByProject(String projectId)throws Exception ;	
	
	public void updateEndTime()throws Exception ;
	
	public void updateEndTime(String objId) throws Exception ;
	
	public void updateStartTime(String objId) throws Exception ;

	public void resetProjectPlan(String projectId,List<SysConfigItemValue> sysConfigItemValueList) throws Exception;
	
	public Collection<ProjectPlan> getOwnerByProjectId(String projectId);
	
	public Collection<ProjectPlan> getAllByProjectId(String projectId);

	String getProjectPlanId(String worktaskCode, String parentBizId_ext,
			String projectId_ext) throws EsException;

	void saveFinishPlan(String worktaskCode, String parentBizId_ext,
			String projectId_ext, String userId) throws EsException;

	void generatorProjectPlanWorkTask(String worktaskCode, String parentBizId_ext,
			String projectId_ext) throws EsException;

	public String[] getReceiveByProjectId(String projectId)throws EsException;

	/**
	 * Same name as the String-returning lookup above but returns the plan itself;
	 * saveCreateWorkTask uses it with task code "ProjectSub".
	 */
	public ProjectPlan getProjectPlanId(String taskCode, String projectId) throws EsException;


	public void saveForCompletePlan(WorkFlowModel workFlowModel,User user)throws EsException,Exception;


	public Collection<ProjectPlan> getSecondOwnerByProjectId(String projectId);
	

	
	public Collection<ProjectPlan> getAllStatusData(String projectId);

	public Collection<ProjectPlan> getStairProjectPlan(String projectId);

	public Long getTooFinishProjectCount(String worktaskCode, String parentBizId_ext,
			String projectId_ext) throws EsException;

	public List<ProjectPlan> getThirdProjectPlan(String worktaskCode, String parentBizId_ext,
			String projectId_ext) throws EsException;


	public List<ProjectPlan> getLastWaitprocProjectPlan(String worktaskCode, String parentBizId_ext,
			String projectId_ext) throws EsException;

	/**
	 * Takes the invoked Method, its argument array and the target object, the shape of a
	 * method-interception callback.
	 */
	void finishPlan(Object context, Method method, Object[] args,
			Object target) throws Exception;

	ProjectPlan getProjectPlan(String className, String methodName, String projectId,String userId) throws Exception;


	ProjectPlan getProjectPlanByRole(String className, String methodName, String projectId,String userId) throws Exception;


	ProjectPlan finishProjectPlan(String className, String methodName, String projectId,
			String userId) throws Exception;


	void startLaunchProjectPlan(Object bizObject,ProjectPlan projectPlan,String userId)
			throws Exception;


	/**
	 * The service passes a worktask code, a parent biz id and a project id in these three slots,
	 * and fetches getOngoingPlan only when the count is above zero.
	 */
	Long getOngoingPlanCount(String bizId,
			String parentBizId, String roleId);


	/**
	 * The service passes roleIds as role ids joined by "','" without outer quotes, e.g. "r1','r2",
	 * or an empty string when the user has no roles.
	 */
	List<ProjectPlan> getOngoingPlan(String bizId, String parentBizId,String roleIds);
	
	/**
	 * checkPlanValid in the service always passes a null context.
	 */
	public boolean checkStartPlanValid(ProjectPlan projectPlan,Object context)throws Exception;

	boolean checkLaunchPlanValid(ProjectPlan finishPlan, Object context)throws Exception;


	void createProjectPlan(Project project, String orgId, String bizId,
			String code) throws Exception; 
	
	public void startSignup();
	
	public void endSignup();
	
	public void startBid();
	
	public void endBid();
	
	public void openBid();

	//获取上一个流程实例
	public ProjectPlan getPreProjectPlan(ProjectPlan plan)	throws Exception;


	/**
	 * saveProjectPlanByAuto passes a WorkFlowModel whose audit status is "Y" as the comment.
	 */
	void finishPlanByAuto(ProjectPlan projectPlan, Object comment)	throws Exception;


	/**
	 * 校验某种采购方式的流程定义名称是否存在
	 * @param flowCode 流程定义、采购方式
	 * @param message 
	 * @return boolean
	 * @throws Exception
	 */
	public boolean verificationPlanTemplate(final String flowCode, StringBuffer message)throws Exception ;

	public BigDecimal getProcessInstanceNodebyRole(String roles);
	
	
}
