/*
 * Spring component that implements the node form manager by passing each query straight to the DAO
 * bean named processDefNodeFormDaoHibernate and returning its list unchanged. The generic
 * operations come from BaseManagerImpl.
 */
package com.obvario.workFlow.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.workFlow.dao.ProcessDefNodeFormDao;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.manager.ProcessDefNodeFormManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ProcessDefNodeFormManagerImpl extends
		BaseManagerImpl<ProcessDefNodeForm> implements
		ProcessDefNodeFormManager {

	/**
	 * Because required is true, the application context fails to start when no bean with this name
	 * exists.
	 */
	@Autowired(required = true)
	@Qualifier("processDefNodeFormDaoHibernate")
	private ProcessDefNodeFormDao processDefNodeFormDao;

	public List<ProcessDefNodeForm> getAll(String bizType,
			int nodeSort, String bizId) {
		return this.processDefNodeFormDao.getAll(bizType, nodeSort,
				bizId);
	}

	public List<ProcessDefNodeForm> getAllByFormPropertyType(
			String processDefNodeId, String formPropertyType, String formCode) {
		return this.processDefNodeFormDao.getAllByFormPropertyType(
				processDefNodeId, formPropertyType, formCode);
	}

	/**
	 * This overload and the bizType one both take three arguments. Java picks this one whenever
	 * the second argument is a String, and the other one when it is an int.
	 */
	public List<ProcessDefNodeForm> getAll(String processInstanceNodeId,
			String formPropertyType, String formCode) {
		return this.processDefNodeFormDao.getAll(processInstanceNodeId,
				formPropertyType, formCode);
	}

	public List<ProcessDefNodeForm> getAllByProcessDefNodeId(
			String processDefNodeId) {
		return this.processDefNodeFormDao
				.getAllByProcessDefNodeId(processDefNodeId);
	}
}
