/*
 * Creates pending work tasks by hand, one row per receiver, and marks a single task finished. Both
 * paths build or load a WaitprocWorkTask, stamp its status, user and time, and hand it to the
 * inherited save.
 */
package com.obvario.epp.worktask.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.epp.worktask.domain.WaitprocWorkTask;
import com.obvario.epp.worktask.manager.WaitprocWorkTaskManager;
import com.obvario.plugin.wflow.domain.WorkFlowModel;

import java.util.Date;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WaitprocWorkTaskManagerImpl extends BaseManagerImpl<WaitprocWorkTask> implements WaitprocWorkTaskManager {

	public void insertTaskByHand(String worktaskCode, String bizId, String parentBizId, String worktaskName,
			Map<String, String> receivers, String[] urls, String userId) {
		// The URLs are joined with commas into one string that every task shares, e.g.
		// {"a.do","b.do"} gives "a.do,b.do". An empty array gives "", and a null array throws
		// NullPointerException.
		StringBuilder url = new StringBuilder();
		for (String u : urls) {
			url.append(url.length() > 0 ? "," : "").append(u);
		}
		// Each map entry becomes one task, so an empty map saves nothing.
		for (Map.Entry<String, String> receiver : receivers.entrySet()) {
			WaitprocWorkTask task = new WaitprocWorkTask();
			task.setWorktaskCode(worktaskCode);
			task.setWorktaskName(worktaskName);
			task.setBizId(bizId);
			task.setParentBizId(parentBizId);
			task.setUrl(url.toString());
			task.setReceiverId(receiver.getKey());
			task.setReceiverType(receiver.getValue());
			task.setStatus(WaitprocWorkTask.STATUS_WAIT);
			task.setCreateUser(userId);
			task.setCreateTime(new Date());
			save(task);
		}
	}

	public void saveFinishWaitProcById(WorkFlowModel model, String userId, String orgId) throws Exception {
		WaitprocWorkTask task = get(model.getWorkFlowTaskId());
		// An unknown task ID is ignored without any error.
		if (task != null) {
			task.setStatus(WaitprocWorkTask.STATUS_FINISH);
			task.setFinishUser(userId);
			task.setFinishOrg(orgId);
			task.setFinishTime(new Date());
			save(task);
		}
	}

}
