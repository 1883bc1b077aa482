/*
 * Spring component that exposes the form template manager; all its operations come from
 * BaseManagerImpl and it adds none of its own.
 */
package com.obvario.workFlow.manager.impl;

import com.obvario.core.manager.impl.BaseManagerImpl;
import com.obvario.workFlow.dao.ProcessDefNodeFormTemplateDao;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;
import com.obvario.workFlow.manager.ProcessDefNodeFormTemplateManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ProcessDefNodeFormTemplateManagerImpl extends
		BaseManagerImpl<ProcessDefNodeFormTemplate> implements
		ProcessDefNodeFormTemplateManager {

	/**
	 * This field is resolved by bean name, and since required is true, startup fails if that bean
	 * is missing.
	 */
	@Autowired(required = true)
	@Qualifier("processDefNodeFormTemplateDaoHibernate")
	private ProcessDefNodeFormTemplateDao processDefNodeFormTemplateDao;
}
