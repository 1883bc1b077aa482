package com.obvario.epp.worktask.dao;

import com.obvario.core.dao.BaseGenericDao;
import com.obvario.epp.worktask.domain.WaitprocWorkTask;

/**
 * 待处理工作任务数据操作接口
 */
public interface WaitprocWorkTaskDao extends BaseGenericDao<WaitprocWorkTask> {

	/**
	 * 计划节点未处理的工作任务数
	 * @param taskCode 任务代码
	 * @param bizId 计划节点ID
	 * @param parentBizId 项目ID
	 */
	long getProjectPlanWorkTaskIsCount(String taskCode, String bizId, String parentBizId);

}
