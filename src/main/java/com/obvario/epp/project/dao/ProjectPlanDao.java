package com.obvario.epp.project.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.epp.common.exception.EsException;
import com.obvario.epp.project.domain.ProjectPlan;
import com.obvario.srplatform.auth.domain.Organization;

import java.math.BigDecimal;
import java.util.List;

/**
 * 项目计划数据操作接口
 */
public interface ProjectPlanDao extends BaseGenericDao<ProjectPlan> {

	/**
	 * Each plan is stored as its own row. The plan's object id becomes its TASK_ID.
	 */
	void createProjectPlan(List<ProjectPlan> projectPlans) throws Exception;

	int getSubsOfParent(String parentId)throws Exception;

	void removeProjectPlan(String projectId);

	void updateIsLeaf(String parentId, Boolean isLeaf);

    void updatePrePlanClear(String prePlanId);

    /**
     * Returns five values in this order: the leaf total, the finished leaves, the finished
     * percentage, and the name and id of the stage in progress.
     */
    Object[] getSituationByProject(String objId);

    /**
     * Closes every auto-ending plan whose planned end date has passed. It applies to all projects
     * at once.
     */
    void updateEndTime() throws Exception;

	void updateProcess(String nextId,String objId) throws Exception;

	List<ProjectPlan> getAllByProjectId(String projectId);

	List<ProjectPlan> getTotalByProjectId(String objId);

	/**
	 * The result is a comma-joined id list. When nothing matches it is the text "NULL", never a
	 * Java null.
	 */
	String getRoleIdsByResourceId(String objId) throws Exception;

	/**
	 * Uses the same result format as getRoleIdsByResourceId.
	 */
	String getEmployeeIdsByRoleId(String roleIds) throws Exception;

	String getConfigItemNameByCode(String code) throws Exception;

	List<ProjectPlan> getOwnerByProjectId(String projectId);

	List<ProjectPlan> getAllStatusByProjectId(String projectId);
	
	/**
	 * 获取访问Url
	 * @param code
	 * @param bizId
	 * @param userId
	 * @return
	 * @throws EsException
	 */
	public String getProjectPlanId(String code,String bizId,String userId) throws EsException;
	
	
	/**
	 * 获取所有默认计划
	 * @param projectId
	 * @param userId
	 * @param isDefault
	 * @return
	 */
	public List<ProjectPlan> getAllProjectPlan(String projectId,String userId,String isDefault) throws EsException;
	
    /**
     * 获取发布招标公告时 把 招标项目计划的操作员带入下一个节点的接收人表 ,也就是获取项目参与人 
     * @param objId
     * @return
     * @throws EsException
     */
	public String[] getTaskPlanReceiverIdByProejctId(String objId) throws EsException;
	/**
	 *  获取招标计划
	 * @param code
	 * @param bizId
	 * @return
	 * @throws EsException
	 */
	public ProjectPlan getProjectPlanId(String code,String bizId) throws EsException;
	
	/**
	 * 获取进行中的计划长度
	 * @param taskId
	 * @param bizId
	 * @param userId
	 * @return
	 */
	public Long getOngoingPlanCount(String taskId,String bizId,String userId);
	
	/**
	 * 获取进行中的计划名称
	 * @param taskId
	 * @param bizId
	 * @param userId
	 * @return
	 */
	public List<ProjectPlan> getOngoingPlan(String taskId,String bizId,String userId);
	
	/**
	 * 获取迟滞的项目
	 * @param bizId
	 * @param isLeaf
	 * @param userId
	 * @return
	 * @throws EsException
	 */
	public Long getTooFinishProjectCount(String bizId,String isLeaf,String userId) throws EsException; 
	
	
	/**
	 * 获取上次待处理的计划(或最后一个未完成计划)
	 * @param code
	 * @param bizId
	 * @param userId
	 * @return
	 * @throws EsException
	 */
	public  List<ProjectPlan>  getLastWaitprocProjectPlan(String code,String  bizId ,String userId) throws EsException;
	/**
	 * 当前计划的下第三个计划
	 * @param projectPlanId
	 * @param projectId
	 * @param userId
	 * @return
	 */
	public List<ProjectPlan> getThirdProjectPlan(String projectPlanId,String projectId,String userId) throws EsException;
	
	/**
	 * 获取当前计划的下一个节点
	 * @param objId
	 * @return 
	 */
	public List<ProjectPlan> getNextProjectPlan(String objId);
	
	/**
	 * 启动流程
	 * @param bizRuleId
	 * @param applyId
	 * @param objId
	 * @param receiverId
	 * @return
	 * @throws Exception 
	 */
	public ProjectPlan getProjectPlan(String bizRuleId,String applyId,String objId,String receiverId ) throws Exception;
	
	
	/**
	 * 更新下一节点的流程状态为在办
	 * @param nextId
	 * @param objId
	 */
	public void startProjectPlan(String nextId, String objId);
	
	/**
	 * These five methods change plan status in bulk for every project, judged against the current
	 * time.
	 */
	void startSignup();
	
	void endSignup();
	
	void startBid();
	
	void endBid();
	
	void openBid();
	
	public List<ProjectPlan> getProjectPlanByEndDate() throws Exception;
	
	/**
	 * @param taskId
	 * @return
	 */
	public List<ProjectPlan> getProjectPlan(String taskId);
	
	/**
	 * @param bizRuleId
	 * @param applyId
	 * @param objId
	 * @param receiverId
	 * @return
	 * @throws Exception
	 */
	public List<ProjectPlan> getProjectPlanList(String bizRuleId,String applyId,String objId,String receiverId ) throws Exception;
	
	/**
	 * 获取当前用户在办计划
	 * @return
	 */
	public List<ProjectPlan> getProjectPlanOnDoing();
	/**
	 * 根据角色，查找排在最前的流程节点编号
	 * @param roleId
	 * @return
	 */
	public BigDecimal getProcessInstanceNodebyRole(String roleId);

	/**
	 * 根据用户，查找该用户所在部门。
	 * @param userId
	 * @return
	 */
	public List<Organization> getOrganizationByUserId(String userId);
	
}
