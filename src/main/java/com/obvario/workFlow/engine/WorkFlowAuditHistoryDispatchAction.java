/*
 * Saves workflow audit history records through a history DAO that is looked up once from the bean
 * factory.
 */
package com.obvario.workFlow.engine;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.workFlow.dao.HistoryDao;
import com.obvario.workFlow.domain.History;

/**
 * 业务处理历史信息操作分配器
 */
public class WorkFlowAuditHistoryDispatchAction {
	private WorkFlowAuditHistoryDispatchAction(){
	}
	private static HistoryDao historyDao = (HistoryDao)FrameBeanFactory.getBean("historyDaoHibernate");

	/**
	 * 业务处理历史信息操作分配器
	 * 
	 * 创建业务处理历史信息
	 * @param history
	 */
	protected static void createAuditHistory(History history){
		// A null history is ignored instead of being saved.
		if(null != history){
			historyDao.save(history);
		}
	}
	
}
