/*
 * Manager for the node templates of a process definition: it removes a template with its forms,
 * lists the templates of one definition and fetches that definition's last node.
 */
package com.obvario.workFlow.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;

import java.util.List;

public interface ProcessDefNodeTemplateManager extends
		BaseManager<ProcessDefNodeTemplate> {

	public void removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(
			String processDefineNodeTemplateId);

	public List<ProcessDefNodeTemplate> getAllByProcessDefId(
			String processDefId);

	public ProcessDefNodeTemplate getLastNodeByProcessDefId(
			String processDefId);
}
