package com.obvario.epp.worktask.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.epp.worktask.domain.WaitprocWorkTask;
import com.obvario.plugin.wflow.domain.WorkFlowModel;

import java.util.Map;

/**
 * 待处理工作任务
 */
public interface WaitprocWorkTaskManager extends BaseManager<WaitprocWorkTask> {

	/**
	 * 手工生成工作任务,每个接收者一条
	 * @param receivers 接收者ID与类型(USER、ORG,或 "-1" 与 ALL)
	 * @param urls 处理地址
	 * @param userId 创建人
	 */
	void insertTaskByHand(String worktaskCode, String bizId, String parentBizId, String worktaskName,
			Map<String, String> receivers, String[] urls, String userId);

	/**
	 * 完成 model.getWorkFlowTaskId() 指定的工作任务
	 */
	void saveFinishWaitProcById(WorkFlowModel model, String userId, String orgId) throws Exception;

}
