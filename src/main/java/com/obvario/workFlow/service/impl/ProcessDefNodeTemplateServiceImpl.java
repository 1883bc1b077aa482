/*
 * Maintains the ordered steps of a workflow process template and the form-property rows attached
 * to each step. Each step carries a sort number, and steps whose audit type equals
 * WorkFlowEnum.AUDIT_TYPE_VIEW are never shifted when another step is removed, moved or inserted.
 * Whenever other steps' sort numbers shift, updateDefNodeFormNo shifts the node numbers stored in
 * those steps' form rows by the same amount. The calling method then saves the changed steps first
 * and the changed form rows second. Every changing method ends by calling
 * resetProcessDefineTempEffective with false for the owning process.
 */
package com.obvario.workFlow.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;
import com.obvario.workFlow.manager.ProcessDefNodeFormTemplateManager;
import com.obvario.workFlow.manager.ProcessDefNodeTemplateManager;
import com.obvario.workFlow.manager.ProcessDefineTemplateManager;
import com.obvario.workFlow.service.ProcessDefNodeTemplateService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ProcessDefNodeTemplateServiceImpl extends BaseGenericServiceImpl<ProcessDefNodeTemplate> implements ProcessDefNodeTemplateService {
	
	/**
	 * Used for step lookups, HQL queries, single and list saves, and the cascading removal of a
	 * step with its form rows.
	 */
	@Autowired(required=true)
	@Qualifier("processDefNodeTemplateManagerImpl")
	private ProcessDefNodeTemplateManager processDefNodeTemplateManager ;
	/**
	 * Reads form rows by step objId and saves the rows whose node numbers were shifted or copied.
	 */
	@Autowired(required=true)
	@Qualifier("processDefNodeFormTemplateManagerImpl")
	private ProcessDefNodeFormTemplateManager processDefNodeFormTemplateManager ;
	/**
	 * Only used to call resetProcessDefineTempEffective with false on the owning process after
	 * each change.
	 */
	@Autowired(required=true)
	@Qualifier("processDefineTemplateManagerImpl")
	private ProcessDefineTemplateManager processDefineTemplateManager ;

	/*
	 * (non-Javadoc)
	 * @see com.obvario.workFlow.service.ProcessDefNodeTemplateService#removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(java.lang.String, boolean)
	 */
	public void removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(String objId, boolean isChangeOtherNodeSort) {
		// The step is loaded before removal so its sort number and process id can still be read
		// after the cascade delete.
		ProcessDefNodeTemplate processDefNodeTemplate = this.processDefNodeTemplateManager.get(objId);
		// Later steps are closed up only when the flag is true and the removed step is not of the
		// view audit type.
		if(isChangeOtherNodeSort && !processDefNodeTemplate.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)){
			//将 被删除环节的下一处理环节的处理顺序号向前顺延 。
			StringBuffer hql=new StringBuffer();
			hql.append(" from ProcessDefNodeTemplate where auditType <> ? and nodeSort > ? and processDefine.objId = ? " );
			// Parameters bind in order: view audit type, removed sort, process objId. Example:
			// removing sort 3 with later steps 4 and 5 turns them into 3 and 4.
			List<ProcessDefNodeTemplate> updateDefNodeLi = this.processDefNodeTemplateManager.findByHql(hql.toString(), new Object[]{WorkFlowEnum.AUDIT_TYPE_VIEW,processDefNodeTemplate.getNodeSort(),processDefNodeTemplate.getProcessDefine().getObjId()});
			List<ProcessDefNodeFormTemplate> updateNodeFormLi = new ArrayList<ProcessDefNodeFormTemplate>();
			for (ProcessDefNodeTemplate node : updateDefNodeLi) {
				// Each later step's form node numbers move back by one together with its sort.
				updateNodeFormLi.addAll(this.updateDefNodeFormNo(node, -1));
				node.setNodeSort(node.getNodeSort()-1);
			}
			// Steps are saved before their form rows; both lists are empty when no non-view step
			// follows the removed one.
			this.processDefNodeTemplateManager.save(updateDefNodeLi);
			this.processDefNodeFormTemplateManager.save(updateNodeFormLi);
		}
		//remove this ProcessDefNodeTemplate and its ProcessDefNodeFormTemplates .
		this.processDefNodeTemplateManager.removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(objId);
		//更新流程的有效版本。here.
		this.processDefineTemplateManager.resetProcessDefineTempEffective(processDefNodeTemplate.getProcessDefine().getObjId(), false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvario.workFlow.service.ProcessDefNodeTemplateService#getAllByProcessDefId(java.lang.String)
	 */
	public List<ProcessDefNodeTemplate> getAllByProcessDefId(String defId) {
		return this.processDefNodeTemplateManager.getAllByProcessDefId(defId);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvario.workFlow.service.ProcessDefNodeTemplateService#getLastNodeByProcessDefId(java.lang.String)
	 */
	public ProcessDefNodeTemplate getLastNodeByProcessDefId(String defId){
		return this.processDefNodeTemplateManager.getLastNodeByProcessDefId(defId);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvario.workFlow.service.ProcessDefNodeTemplateService#copyProcessDefNodeTemplate(java.lang.String)
	 */
	public void copyProcessDefNodeTemplate(String objId) {
		// The copy keeps the original's sort number and process and gets "_copy" appended to its
		// name. No other step is renumbered, so two steps share that sort after the call.
		ProcessDefNodeTemplate originalNode = this.processDefNodeTemplateManager.get(objId);
		//copy node .
		ProcessDefNodeTemplate copyNode = new ProcessDefNodeTemplate();
		copyNode.setProcessDefine(originalNode.getProcessDefine());
		copyNode.setNodeSort(originalNode.getNodeSort());
		copyNode.setNodesName(originalNode.getNodesName()+"_copy");
		copyNode.setNodeType(originalNode.getNodeType());
		copyNode.setDepartment(originalNode.getDepartment());
		copyNode.setNodeDes(originalNode.getNodeDes());
		copyNode.setRole(originalNode.getRole());
		copyNode.setNodeSign(originalNode.getNodeSign());
		copyNode.setResLink(originalNode.getResLink());
		copyNode.setIsShowTodo(originalNode.getIsShowTodo());
		copyNode.setExtendParamUrl(originalNode.getExtendParamUrl());
		copyNode.setAuditType(originalNode.getAuditType());
		//copy node form .
		String hql=" from ProcessDefNodeFormTemplate  where processDefNode.objId = ? " ;
		// Only rows of the original step are read; each copy keeps the row's node number, property
		// fields and rule unchanged.
		List<ProcessDefNodeFormTemplate> originalNodeFormLi = this.processDefNodeFormTemplateManager.findByHql(hql, new Object[]{objId});
		List<ProcessDefNodeFormTemplate> copyNodeFormLi = new ArrayList<ProcessDefNodeFormTemplate>();
		for (ProcessDefNodeFormTemplate originalNodeForm : originalNodeFormLi) {
			ProcessDefNodeFormTemplate copyNodeForm = new ProcessDefNodeFormTemplate();
			// Each copied row is linked to the new step, not to the original.
			copyNodeForm.setProcessDefNode(copyNode);
			// Note: The object that preservation of nodes' properties .
			copyNodeForm.setFormPropertyType(originalNodeForm.getFormPropertyType());
			copyNodeForm.setProcessNodeNo(originalNodeForm.getProcessNodeNo());
			copyNodeForm.setFormPropertyName(originalNodeForm.getFormPropertyName());
			copyNodeForm.setFormPropertyNo(originalNodeForm.getFormPropertyNo());
			copyNodeForm.setFormPropertyOperate(originalNodeForm.getFormPropertyOperate());
			copyNodeForm.setFormPropertyRule(originalNodeForm.getFormPropertyRule());
			copyNodeFormLi.add(copyNodeForm);
		}
		// The new step is saved before the form rows that reference it.
		this.processDefNodeTemplateManager.save(copyNode);
		this.processDefNodeFormTemplateManager.save(copyNodeFormLi);
		//更新流程的有效版本。here.
		this.processDefineTemplateManager.resetProcessDefineTempEffective(originalNode.getProcessDefine().getObjId(), false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvario.workFlow.service.ProcessDefNodeTemplateService#updateDefNodeNo(int, java.lang.String)
	 */
	public void updateDefNodeNo(int nodeNo, String objId) {
		List<ProcessDefNodeTemplate> updateNodeLi = new ArrayList<ProcessDefNodeTemplate>();
		List<ProcessDefNodeFormTemplate> updateNodeFormLi = new ArrayList<ProcessDefNodeFormTemplate>();
		ProcessDefNodeTemplate processDefNode = this.processDefNodeTemplateManager.get(objId);
		// Positive when the step moves later, negative when earlier, zero when unchanged; the
		// moved step's form node numbers are shifted by this same value at the end.
		int changeValue = nodeNo - processDefNode.getNodeSort();
		// For a view-type step only its own sort and form numbers change; no other step is
		// renumbered.
		if(!processDefNode.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)){
			List<ProcessDefNodeTemplate> nodeLi = this.processDefNodeTemplateManager.getAllByProcessDefId(processDefNode.getProcessDefine().getObjId());
			// Stays true only when the move is not later and no non-view step lies in [nodeNo, old
			// sort), or when the process has no steps.
			boolean isUpNode = true;
			for (ProcessDefNodeTemplate node : nodeLi) {
				// Moving later shifts non-"0" nodes above the old sort and up to nodeNo back by
				// one. Example: moving 2 to 4 turns 3,4 into 2,3.
				if(changeValue>0){
					//将被修改节点之后所有的“处理环节”节点的顺序号做相应顺延或递减，以保证修改后的顺序号的唯一性.
					if(node.getNodeSort() > processDefNode.getNodeSort() && node.getNodeSort() <= nodeNo && !node.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)) {
						node.setNodeSort(node.getNodeSort()-1);
						updateNodeFormLi.addAll(this.updateDefNodeFormNo(node, -1));
						updateNodeLi.add(node);
					}
					isUpNode = false;	
				}else{
					// Moving earlier shifts non-view steps from nodeNo up to just before the old
					// sort forward by one. Example: moving 4 to 2 turns 2,3 into 3,4.
					if(node.getNodeSort() < processDefNode.getNodeSort() && node.getNodeSort() >= nodeNo && !node.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)){
						node.setNodeSort(node.getNodeSort()+1);
						updateNodeFormLi.addAll(this.updateDefNodeFormNo(node, 1));
						updateNodeLi.add(node);
						isUpNode = false;
					}
				}
			}
			// Later non-view steps shift by changeValue here. Example: moving 3 to 1 when no
			// non-view step holds 1 or 2 turns 4,5 into 2,3; with changeValue 0 their form rows
			// are re-saved unchanged.
			if(isUpNode){
				//移动后位置为首位节点。
				for (ProcessDefNodeTemplate node : nodeLi) {
					if(node.getNodeSort() > processDefNode.getNodeSort() && !node.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)) {
						node.setNodeSort(node.getNodeSort()+changeValue);
						updateNodeFormLi.addAll(this.updateDefNodeFormNo(node, changeValue));
						updateNodeLi.add(node);
					}
				}
			}
		}
		// The moved step takes nodeNo whatever its audit type and is saved in the same batch as
		// the shifted steps.
		processDefNode.setNodeSort(nodeNo);
		updateNodeLi.add(processDefNode);
		updateNodeFormLi.addAll(this.updateDefNodeFormNo(processDefNode, changeValue));
		this.processDefNodeTemplateManager.save(updateNodeLi);
		this.processDefNodeFormTemplateManager.save(updateNodeFormLi);
		//更新流程的有效版本。here.
		this.processDefineTemplateManager.resetProcessDefineTempEffective(processDefNode.getProcessDefine().getObjId(), false);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.obvario.workFlow.service.ProcessDefNodeTemplateService#updateDefNodeFormNo(com.obvario.workFlow.domain.ProcessDefNodeTemplate, int)
	 */
	public List<ProcessDefNodeFormTemplate> updateDefNodeFormNo(ProcessDefNodeTemplate defNode, int nodeNoChangeValue) {
		//将被修改节点的顺序号做相应顺延或递减 . 同时更新与处理环节节点编号相关联的属性域 。比如：处理节点的扩展属性字段：指定首段审核环节 ，指定办结环节，指定流程借阅审批环节。
		String hql=" from ProcessDefNodeFormTemplate  where processDefNode.objId = ? " ;
		// Only form rows of this step are read; rows are changed in memory and returned for the
		// caller to save.
		List<ProcessDefNodeFormTemplate> nodeFormLi = this.processDefNodeFormTemplateManager.findByHql(hql, new Object[]{defNode.getObjId()});
		List<ProcessDefNodeFormTemplate> updateNodeFormLi = new ArrayList<ProcessDefNodeFormTemplate>();
		for (ProcessDefNodeFormTemplate nodeForm : nodeFormLi) {
			// Rows whose operate value is viewNode, nextNode, preNode, startNode or appointAgent
			// get nodeNoChangeValue added; endNode and any other value are left out of the result.
			// A null operate value throws NullPointerException. Example: a nextNode row at 5 with
			// change -1 becomes 4.
			if(nodeForm.getFormPropertyOperate().equals("viewNode")){
				nodeForm.setProcessNodeNo(nodeForm.getProcessNodeNo()+nodeNoChangeValue);
				updateNodeFormLi.add(nodeForm);
			}else if(nodeForm.getFormPropertyOperate().equals("nextNode")){
				nodeForm.setProcessNodeNo(nodeForm.getProcessNodeNo()+nodeNoChangeValue);
				updateNodeFormLi.add(nodeForm);
			}else if(nodeForm.getFormPropertyOperate().equals("preNode")){
				nodeForm.setProcessNodeNo(nodeForm.getProcessNodeNo()+nodeNoChangeValue);
				updateNodeFormLi.add(nodeForm);
			}else if(nodeForm.getFormPropertyOperate().equals("startNode")){
				nodeForm.setProcessNodeNo(nodeForm.getProcessNodeNo()+nodeNoChangeValue);
				updateNodeFormLi.add(nodeForm);
			}else if(nodeForm.getFormPropertyOperate().equals("endNode")){
				//endNode keeps its node number unchanged.
			}else if(nodeForm.getFormPropertyOperate().equals("appointAgent")){
				nodeForm.setProcessNodeNo(nodeForm.getProcessNodeNo()+nodeNoChangeValue);
				updateNodeFormLi.add(nodeForm);
			}
		}
		// Holds only the shifted rows, so an empty list means nothing needs saving.
		return updateNodeFormLi;
	}
	
	@Override
	public ProcessDefNodeTemplate save(ProcessDefNodeTemplate processDefNodeTemplate){
		// Saves the step without renumbering others, then resets the process; the same instance
		// passed in is returned.
		this.processDefNodeTemplateManager.save(processDefNodeTemplate);
		//更新流程的有效版本。here.
		this.processDefineTemplateManager.resetProcessDefineTempEffective(processDefNodeTemplate.getProcessDefine().getObjId(), false);
		return processDefNodeTemplate ;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.obvario.workFlow.service.ProcessDefNodeTemplateService#saveSelectAddNode(com.obvario.workFlow.domain.ProcessDefNodeTemplate)
	 */
	public void saveSelectAddNode(ProcessDefNodeTemplate processDefNodeTemplate){
		// Only non-view inserts shift existing steps; a view-type step is saved with its sort as
		// given.
		if(!processDefNodeTemplate.getAuditType().equals(WorkFlowEnum.AUDIT_TYPE_VIEW)){
			//将插入位置及之后的处理环节顺序号向后顺延 。
			StringBuffer hql=new StringBuffer();
			// Finds non-view steps of the same process at or after the insert position.
			hql.append(" from ProcessDefNodeTemplate where auditType <> ? and nodeSort >= ? and processDefine.objId = ? " );
			List<ProcessDefNodeTemplate> updateDefNodeLi = this.processDefNodeTemplateManager.findByHql(hql.toString(), new Object[]{WorkFlowEnum.AUDIT_TYPE_VIEW,processDefNodeTemplate.getNodeSort(),processDefNodeTemplate.getProcessDefine().getObjId()});
			List<ProcessDefNodeFormTemplate> updateNodeFormLi = new ArrayList<ProcessDefNodeFormTemplate>();
			// Shifting happens only if some step already holds exactly the insert position.
			// Example: inserting at 3 with steps 3,4 turns them into 4,5; inserting at 3 with
			// steps 4,5 leaves them unchanged.
			boolean isContinue = false ;
			for (ProcessDefNodeTemplate node : updateDefNodeLi) {
				if(processDefNodeTemplate.getNodeSort().equals(node.getNodeSort())){
					isContinue = true ;
					break ;
				}
			}
			if(isContinue){
				for (ProcessDefNodeTemplate node : updateDefNodeLi) {
					// Form node numbers move forward by one along with each shifted step.
					updateNodeFormLi.addAll(this.updateDefNodeFormNo(node, 1));
					node.setNodeSort(node.getNodeSort()+1);
				}
				this.processDefNodeTemplateManager.save(updateDefNodeLi);
				this.processDefNodeFormTemplateManager.save(updateNodeFormLi);
			}
		}
		// The inserted step is saved only after existing steps have been moved out of its
		// position.
		this.processDefNodeTemplateManager.save(processDefNodeTemplate);
		//更新流程的有效版本。here.
		this.processDefineTemplateManager.resetProcessDefineTempEffective(processDefNodeTemplate.getProcessDefine().getObjId(), false);
	}
	
}
