/*
 * Exposes lookups of links between process-definition nodes and form properties by delegating
 * every query unchanged to the node-form manager and returning its list as is. It adds no
 * filtering, caching or validation, so changes to query behaviour belong in the manager.
 */
package com.obvario.workFlow.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.manager.ProcessDefNodeFormManager;
import com.obvario.workFlow.service.ProcessDefNodeFormService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ProcessDefNodeFormServiceImpl extends
		BaseGenericServiceImpl<ProcessDefNodeForm> implements
		ProcessDefNodeFormService {

	/**
	 * Injected by the qualifier processDefNodeFormManagerImpl, and every method in this class
	 * depends on it.
	 */
	@Autowired
	@Qualifier("processDefNodeFormManagerImpl")
	private ProcessDefNodeFormManager processDefNodeFormManager;

	@Override
	public List<ProcessDefNodeForm> getAll(String bizType, int nodeNo,
			String bizId) {
		return processDefNodeFormManager.getAll(bizType, nodeNo, bizId);
	}

	@Override
	public List<ProcessDefNodeForm> getAllByFormPropertyType(
			String processDefNodeId, String formPropertyType,
			String formPropertyOperate) {
		return processDefNodeFormManager.getAllByFormPropertyType(
				processDefNodeId, formPropertyType, formPropertyOperate);
	}

	/**
	 * This overload shares the name getAll with the business-type lookup but takes a
	 * process-instance node ID plus property type and operation; Java tells the two apart by the
	 * int nodeNo parameter of the other.
	 */
	@Override
	public List<ProcessDefNodeForm> getAll(String processInstanceNodeId,
			String formPropertyType, String formPropertyOperate) {
		return processDefNodeFormManager.getAll(processInstanceNodeId,
				formPropertyType, formPropertyOperate);
	}

	@Override
	public List<ProcessDefNodeForm> getAllByProcessDefNodeId(
			String processDefNodeId) {
		return processDefNodeFormManager.getAllByProcessDefNodeId(processDefNodeId);
	}
}
