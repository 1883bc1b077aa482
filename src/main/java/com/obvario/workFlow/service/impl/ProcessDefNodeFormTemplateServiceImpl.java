/*
 * Keeps node-form link templates in step with their owning process-definition template: each save
 * or removal of a link also marks that definition template as not effective through the
 * definition-template manager. The link's node reference is resolved to a node template to find
 * which definition template to reset.
 */
package com.obvario.workFlow.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;
import com.obvario.workFlow.manager.ProcessDefNodeFormTemplateManager;
import com.obvario.workFlow.manager.ProcessDefineTemplateManager;
import com.obvario.workFlow.service.ProcessDefNodeFormTemplateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ProcessDefNodeFormTemplateServiceImpl extends
		BaseGenericServiceImpl<ProcessDefNodeFormTemplate> implements
		ProcessDefNodeFormTemplateService {
	@Autowired
	@Qualifier("processDefNodeFormTemplateManagerImpl")
	private ProcessDefNodeFormTemplateManager processDefNodeFormTemplateManager;
	@Autowired
	@Qualifier("processDefineTemplateManagerImpl")
	private ProcessDefineTemplateManager processDefineTemplateManager;
	
	/**
	 * Overrides the generic save so any change invalidates the definition template; the manager
	 * save runs first, then the node template is looked up by the link's node ID.
	 */
	@Override
	public ProcessDefNodeFormTemplate save(ProcessDefNodeFormTemplate modifyObj) {
		processDefNodeFormTemplateManager.save(modifyObj);
		System.out.println("-----------save node form");
		ProcessDefNodeTemplate processDefNodeTemplate = processDefNodeFormTemplateManager
				.get(modifyObj.getProcessDefNode().getObjId(), ProcessDefNodeTemplate.class);
		processDefineTemplateManager.resetProcessDefineTempEffective(processDefNodeTemplate
				.getProcessDefine().getObjId(), false);
		return modifyObj;
	}
	
	/**
	 * Loads the link before deleting it, because the link must still exist to reach its node
	 * template and definition template for the reset.
	 */
	public void remove(String objId, Class cls) {
		ProcessDefNodeFormTemplate processDefNodeFormTemplate = processDefNodeFormTemplateManager
				.get(objId);
		ProcessDefNodeTemplate processDefNodeTemplate = processDefNodeFormTemplateManager.get(processDefNodeFormTemplate
				.getProcessDefNode().getObjId(), ProcessDefNodeTemplate.class);
		processDefineTemplateManager.resetProcessDefineTempEffective(processDefNodeTemplate
				.getProcessDefine().getObjId(), false);
		System.out.println("-----------remove node form");
		processDefNodeFormTemplateManager.remove(objId, cls);
	}
}
