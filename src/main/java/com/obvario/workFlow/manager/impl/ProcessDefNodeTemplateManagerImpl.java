/*
 * Spring component that implements the node template manager as thin delegation to the
 * processDefNodeTemplateDaoHibernate bean. Cascade removal, per-definition listing and the
 * last-node lookup are all decided there.
 */
package com.obvario.workFlow.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.workFlow.dao.ProcessDefNodeTemplateDao;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;
import com.obvario.workFlow.manager.ProcessDefNodeTemplateManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ProcessDefNodeTemplateManagerImpl extends
		BaseManagerImpl<ProcessDefNodeTemplate> implements
		ProcessDefNodeTemplateManager {

	@Autowired(required = true)
	@Qualifier("processDefNodeTemplateDaoHibernate")
	private ProcessDefNodeTemplateDao processDefNodeTemplateDao;

	/**
	 * objId is the id of the node template to remove, and it is passed to the DAO unchanged.
	 */
	public void removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(
			String objId) {
		processDefNodeTemplateDao
				.removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(objId);
	}

	public List<ProcessDefNodeTemplate> getAllByProcessDefId(String defId) {
		return processDefNodeTemplateDao.getAllByProcessDefId(defId);
	}

	/**
	 * The DAO decides which node counts as the last one and what comes back when the definition
	 * has no nodes.
	 */
	public ProcessDefNodeTemplate getLastNodeByProcessDefId(String defId) {
		return processDefNodeTemplateDao.getLastNodeByProcessDefId(defId);
	}
}
