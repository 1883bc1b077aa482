/*
 * Manager for form templates of definition nodes, offering only the inherited BaseManager
 * operations.
 */
package com.obvario.workFlow.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;

public interface ProcessDefNodeFormTemplateManager extends
		BaseManager<ProcessDefNodeFormTemplate> {
}
