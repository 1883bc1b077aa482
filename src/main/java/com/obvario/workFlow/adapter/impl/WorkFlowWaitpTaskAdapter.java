/*
 * Mirrors workflow to-do activity into a pending-task table and a completed-task table. Each of
 * the four list methods walks the given models in order and acts only on those whose show-to-do
 * flag is true, skipping the rest; an empty list does nothing. Pending rows are keyed by node id:
 * creation inserts a new row, the proxy path reloads the row for that node id and overwrites it,
 * cancellation deletes it, and finishing deletes it and then inserts a completed-task row. Both
 * DAOs are fetched lazily from the bean factory through their getters, and every method goes
 * through those getters instead of the fields.
 */
package com.obvario.workFlow.adapter.impl;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.workFlow.adapter.WaitpTaskExtendAdapter;
import com.obvario.workFlow.dao.WorkFlowCompletedTaskDao;
import com.obvario.workFlow.dao.WorkFlowWaitpTaskDao;
import com.obvario.workFlow.domain.WorkFlowCompletedTask;
import com.obvario.workFlow.domain.WorkFlowWaitpTask;
import com.obvario.workFlow.model.WaitpTaskModel;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WorkFlowWaitpTaskAdapter implements WaitpTaskExtendAdapter {
	/**
	 * Null until the first call to getWorkFlowWaitpTaskDao; the methods reach it only through that
	 * getter, which fills it.
	 */
	private WorkFlowWaitpTaskDao workFlowWaitpTaskDao = null;
	/**
	 * Null until the first call to getWorkFlowCompletedTaskDao; only finshTask uses it, through
	 * that getter.
	 */
	private WorkFlowCompletedTaskDao workFlowCompletedTaskDao = null;
	
	
	/**
	 * 获取工作流待办任务数据存取对象
	 * @return 工作流待办任务数据存取对象
	 */
	public WorkFlowWaitpTaskDao getWorkFlowWaitpTaskDao() {
		// Looks the bean up by name once and caches it in the field, so later calls return the
		// same instance.
		if(this.workFlowWaitpTaskDao == null){
			this.workFlowWaitpTaskDao = (WorkFlowWaitpTaskDao)FrameBeanFactory.getBean("workFlowWaitpTaskDaoHibernate") ;
		}
		return workFlowWaitpTaskDao;
	}

	/**
	 * 获取已办任务数据存取对象
	 * @return 已办任务数据存取对象
	 */
	public WorkFlowCompletedTaskDao getWorkFlowCompletedTaskDao() {
		if(this.workFlowCompletedTaskDao == null){
			this.workFlowCompletedTaskDao = (WorkFlowCompletedTaskDao)FrameBeanFactory.getBean("workFlowCompletedTaskDaoHibernate") ;
		}
		return workFlowCompletedTaskDao;
	}

	/**
	 * 创建待办任务信息
	 * @param nodes 待办任务模型列表
	 */
	public void createTask(List<WaitpTaskModel> nodes) {
		for(WaitpTaskModel waitpTaskModel : nodes){
			// Models with the flag false get no pending row at all.
			if(waitpTaskModel.getIsShowTodo()){
				// A fresh entity is built for each model, so every call inserts new rows rather
				// than updating rows that already exist for the same node id.
				WorkFlowWaitpTask workFlowWaitpTask =new WorkFlowWaitpTask();
				workFlowWaitpTask.setNodeId(waitpTaskModel.getNodeId());
				workFlowWaitpTask.setBizId(waitpTaskModel.getBizId());
				workFlowWaitpTask.setRelatingId(waitpTaskModel.getRelatingId());
				workFlowWaitpTask.setBizType(waitpTaskModel.getBizType());
				workFlowWaitpTask.setProcessType(waitpTaskModel.getProcessType());
				workFlowWaitpTask.setBizName(waitpTaskModel.getBizName());
				workFlowWaitpTask.setNodeName(waitpTaskModel.getNodeName());
				workFlowWaitpTask.setExecuteCompanyId(waitpTaskModel.getExecuteCompanyId());
				workFlowWaitpTask.setExecuteDeptId(waitpTaskModel.getExecuteDeptId());
				workFlowWaitpTask.setExecuteRoleId(waitpTaskModel.getExecuteRoleId());
				workFlowWaitpTask.setExecuteUserId(waitpTaskModel.getExecuteUserId());
				workFlowWaitpTask.setStartDate(waitpTaskModel.getStartDate());
				workFlowWaitpTask.setUrl(waitpTaskModel.getUrl());
				// Status is copied here and in proxyTask, but the completed record built in
				// finshTask carries an end date and no status.
				workFlowWaitpTask.setStatus(waitpTaskModel.getStatus());
				this.getWorkFlowWaitpTaskDao().save(workFlowWaitpTask) ;
			}
		}
	}

	/**
	 * 代办任务信息
	 * @param nodes 待办任务模型列表
	 */
	public void proxyTask(List<WaitpTaskModel> nodes) {
		for(WaitpTaskModel waitpTaskModel : nodes){
			if(waitpTaskModel.getIsShowTodo()){
				// Reuses the pending row already stored for this node id instead of inserting a
				// new one. Every field, including the executing user, is overwritten from the
				// model before saving, so the proxied data replaces what createTask stored.
				WorkFlowWaitpTask workFlowWaitpTask = this.getWorkFlowWaitpTaskDao().getWorkFlowWaitpTaskByNodeId(waitpTaskModel.getNodeId()) ;
				workFlowWaitpTask.setNodeId(waitpTaskModel.getNodeId());
				workFlowWaitpTask.setBizId(waitpTaskModel.getBizId());
				workFlowWaitpTask.setRelatingId(waitpTaskModel.getRelatingId());
				workFlowWaitpTask.setBizType(waitpTaskModel.getBizType());
				workFlowWaitpTask.setProcessType(waitpTaskModel.getProcessType());
				workFlowWaitpTask.setBizName(waitpTaskModel.getBizName());
				workFlowWaitpTask.setNodeName(waitpTaskModel.getNodeName());
				workFlowWaitpTask.setExecuteCompanyId(waitpTaskModel.getExecuteCompanyId());
				workFlowWaitpTask.setExecuteDeptId(waitpTaskModel.getExecuteDeptId());
				workFlowWaitpTask.setExecuteRoleId(waitpTaskModel.getExecuteRoleId());
				workFlowWaitpTask.setExecuteUserId(waitpTaskModel.getExecuteUserId());
				workFlowWaitpTask.setStartDate(waitpTaskModel.getStartDate());
				workFlowWaitpTask.setUrl(waitpTaskModel.getUrl());
				workFlowWaitpTask.setStatus(waitpTaskModel.getStatus());
				this.getWorkFlowWaitpTaskDao().save(workFlowWaitpTask) ;
			}
		}
	}

	/**
	 * 取消待办信息<br>
	 * 即其它用户待办任务消息，该用户待办任务消息，应该不再显示。 
	 * @param nodes 待办任务模型列表
	 */
	public void cancelTask(List<WaitpTaskModel> nodes) {
		for(WaitpTaskModel waitpTaskModel : nodes){
			if(waitpTaskModel.getIsShowTodo()){
				// Only the node id is taken from the model; its other fields play no part in
				// cancellation.
				this.getWorkFlowWaitpTaskDao().removeWorkFlowWaitpTaskByNodeId(waitpTaskModel.getNodeId());
			}
		}
	}
	
	/**
	 * 完成待办信息<br>
	 * 即待办任务消息，应该去除，并写入已办任务记录中。 
	 * @param nodes 待办任务模型列表
	 */
	public void finshTask(List<WaitpTaskModel> nodes) {
		for(WaitpTaskModel waitpTaskModel : nodes){
			if(waitpTaskModel.getIsShowTodo()){
				//删除待办任务列表
				this.getWorkFlowWaitpTaskDao().removeWorkFlowWaitpTaskByNodeId(waitpTaskModel.getNodeId());
				//写入已办列表中
				WorkFlowCompletedTask workFlowCompletedTask =new WorkFlowCompletedTask();
				// Filled from the model alone, not from the pending row just removed, so the model
				// must carry every value the completed record needs, including the end date.
				workFlowCompletedTask.setNodeId(waitpTaskModel.getNodeId());
				workFlowCompletedTask.setBizId(waitpTaskModel.getBizId());
				workFlowCompletedTask.setRelatingId(waitpTaskModel.getRelatingId());
				workFlowCompletedTask.setBizType(waitpTaskModel.getBizType());
				workFlowCompletedTask.setProcessType(waitpTaskModel.getProcessType());
				workFlowCompletedTask.setBizName(waitpTaskModel.getBizName());
				workFlowCompletedTask.setNodeName(waitpTaskModel.getNodeName());
				workFlowCompletedTask.setExecuteCompanyId(waitpTaskModel.getExecuteCompanyId());
				workFlowCompletedTask.setExecuteDeptId(waitpTaskModel.getExecuteDeptId());
				workFlowCompletedTask.setExecuteRoleId(waitpTaskModel.getExecuteRoleId());
				workFlowCompletedTask.setExecuteUserId(waitpTaskModel.getExecuteUserId());
				workFlowCompletedTask.setStartDate(waitpTaskModel.getStartDate());
				workFlowCompletedTask.setEndDate(waitpTaskModel.getEndDate());
				workFlowCompletedTask.setUrl(waitpTaskModel.getUrl());
				// The removal comes first in the same iteration, so each finished node is moved
				// from pending to completed one at a time.
				this.getWorkFlowCompletedTaskDao().save(workFlowCompletedTask) ;
			}
		}
	}

}
