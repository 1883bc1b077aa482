/*
 * Manager for process definition templates: it removes a template through its node templates and
 * node form templates, switches a template's effective flag and lists the form templates of one
 * node template.
 */
package com.obvario.workFlow.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;
import com.obvario.workFlow.domain.ProcessDefineTemplate;

import java.util.List;

public interface ProcessDefineTemplateManager extends
		BaseManager<ProcessDefineTemplate> {

	public void removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp(
			String processDefId);

	public void resetProcessDefineTempEffective(String processDefineTemplateId,
			boolean effective);

	public List<ProcessDefNodeFormTemplate> getAllProcessDefNodeFormTemplateByProcessDeflineNodeTemplateId(
			String processDefNodeTemplateId);
}
