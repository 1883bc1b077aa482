/*
 * Spring component that implements the definition template manager on top of the
 * processDefineTemplateDao bean. Removal and the listing of node form templates are delegated
 * directly. Only the effective flag update does work of its own, as a load, modify and save
 * sequence.
 */
package com.obvario.workFlow.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.workFlow.dao.ProcessDefineTemplateDao;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;
import com.obvario.workFlow.domain.ProcessDefineTemplate;
import com.obvario.workFlow.manager.ProcessDefineTemplateManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ProcessDefineTemplateManagerImpl extends
		BaseManagerImpl<ProcessDefineTemplate> implements
		ProcessDefineTemplateManager {

	@Autowired(required = true)
	@Qualifier("processDefineTemplateDaoHibernate")
	private ProcessDefineTemplateDao processDefineTemplateDao;

	public void removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp(
			String processDefineTemplateId) {
		processDefineTemplateDao
				.removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp(processDefineTemplateId);
	}

	/**
	 * The method reads the template by id, sets its effective flag to the given value and writes
	 * it back through the same DAO. For the setter call to succeed, the id must name an existing
	 * template.
	 */
	public void resetProcessDefineTempEffective(String processDefineTemplateId,
			boolean effective) {
		ProcessDefineTemplate processDefTemplate = this.processDefineTemplateDao
				.get(processDefineTemplateId);
		processDefTemplate.setEffective(effective);
		this.processDefineTemplateDao.save(processDefTemplate);
	}

	public List<ProcessDefNodeFormTemplate> getAllProcessDefNodeFormTemplateByProcessDeflineNodeTemplateId(
			String processDefNodeTemplateId) {
		return processDefineTemplateDao
				.getAllProcessDefNodeFormTemplateByProcessDeflineNodeTemplateId(processDefNodeTemplateId);
	}
}
