/*
 * Contract for looking up the forms attached to process definition nodes: by business type, node
 * sort order and business id; by definition node; or by instance node together with form property
 * type and form code.
 */
package com.obvario.workFlow.manager;

import com.obvario.core.manager.BaseManager;
import com.obvario.workFlow.domain.ProcessDefNodeForm;

import java.util.List;

public interface ProcessDefNodeFormManager extends
		BaseManager<ProcessDefNodeForm> {
	public List<ProcessDefNodeForm> getAll(String bizType,
			int nodeSort, String bizId);

	public List<ProcessDefNodeForm> getAllByFormPropertyType(
			String processDefNodeId, String formPropertyType, String formCode);

	public List<ProcessDefNodeForm> getAll(String processInstanceNodeId,
			String formPropertyType, String formCode);

	public List<ProcessDefNodeForm> getAllByProcessDefNodeId(
			String processDefNodeId);
}
