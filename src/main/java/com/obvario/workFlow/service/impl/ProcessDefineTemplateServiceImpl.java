/*
 * Copies a workflow definition template with all its nodes and node forms, checks a template
 * before enabling it, and hands cascade delete and enable reset to the template manager. The copy
 * saves the new template, then for each source node saves a renamed copy, then copies that node's
 * forms onto it. Validation gathers every problem into one list. If the list is not empty it
 * throws a single WorkFlowException with all the messages. Otherwise it marks the template
 * effective and saves it.
 */
package com.obvario.workFlow.service.impl;

import com.obvario.core.service.impl.BaseGenericServiceImpl;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;
import com.obvario.workFlow.domain.ProcessDefineTemplate;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.manager.ProcessDefNodeFormTemplateManager;
import com.obvario.workFlow.manager.ProcessDefNodeTemplateManager;
import com.obvario.workFlow.manager.ProcessDefineTemplateManager;
import com.obvario.workFlow.model.CopyProcessDefineTemplate;
import com.obvario.workFlow.service.ProcessDefineTemplateService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ProcessDefineTemplateServiceImpl extends
		BaseGenericServiceImpl<ProcessDefineTemplate> implements
		ProcessDefineTemplateService {

	/**
	 * Template manager used for cascade delete, enable reset, loading a template, fetching a
	 * node's forms during copy, and finding other enabled templates of the same business type.
	 */
	@Autowired(required = true)
	@Qualifier("processDefineTemplateManagerImpl")
	private ProcessDefineTemplateManager processDefineTemplateManager;

	/**
	 * Supplies the node list of a template by its id, for both copy and validation.
	 */
	@Autowired(required = true)
	@Qualifier("processDefNodeTemplateManagerImpl")
	private ProcessDefNodeTemplateManager processDefNodeTemplateManager;
	
	/**
	 * Used only by validation, to load a node's forms through an HQL query.
	 */
	@Autowired(required = true)
	@Qualifier("processDefNodeFormTemplateManagerImpl")
	private ProcessDefNodeFormTemplateManager processDefNodeFormTemplateManager;
	
	/**
	 * 
	 * 删除流程定义模板级联删除节点及节点所属表单
	 * @param objId
	 */
	@Override
	public void removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp(
			String objId) {
		// The cascade over nodes and forms is left entirely to the manager; this method adds
		// nothing.
		this.processDefineTemplateManager.
		removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp(objId);
		
	}
	
	
	/**
	 * copy流程定义模板及复制并修改改模板所有节点信息
	 * @param copyProcessDefineTemplate 拷贝流程定义模板业务模型对象
	 */
	@Override
	public void copyProcessDefineTemp(CopyProcessDefineTemplate copyProcessDefineTemplate) {
		//创建新的流程定义模板
		ProcessDefineTemplate processDefineTemplate_new = new ProcessDefineTemplate();
		// Header fields come from the request model, not from the source template, while the
		// model's objId names the source whose nodes are copied.
		processDefineTemplate_new.setProcessDefName(copyProcessDefineTemplate.getProcessDefName());
		processDefineTemplate_new.setBizType(copyProcessDefineTemplate.getBizType());
		processDefineTemplate_new.setStatus(copyProcessDefineTemplate.getStatus());
		processDefineTemplate_new.setCreateTime(new Date());
		// The creator is the currently authenticated user rather than the source template's
		// creator.
		processDefineTemplate_new.setCreateUser(AuthenticationHelper.getCurrentUser(true).getObjId());
		processDefineTemplate_new.setProcessType(copyProcessDefineTemplate.getProcessType());
		processDefineTemplate_new.setWaitpTaskAdapter(copyProcessDefineTemplate.getWaitpTaskAdapter());
		processDefineTemplate_new.setDisposeResultEnum(copyProcessDefineTemplate.getDisposeResultEnum());
		// The new template is saved before any node that references it is created.
		this.save(processDefineTemplate_new);
		//查询该模板所有信息并创建新的该模板所有节点及其节点表单信息
		List<ProcessDefNodeTemplate> processDefNodeTemplates = this.processDefNodeTemplateManager.getAllByProcessDefId(copyProcessDefineTemplate.getObjId());
		// A source template with no nodes yields a copied header only.
		for(ProcessDefNodeTemplate processDefNodeTemplate : processDefNodeTemplates){
			ProcessDefNodeTemplate processDefNodeTemplate_new = new ProcessDefNodeTemplate();
			// Each copy points at the new template, so the source nodes stay untouched.
			processDefNodeTemplate_new.setProcessDefine(processDefineTemplate_new);
			processDefNodeTemplate_new.setNodeSort(processDefNodeTemplate.getNodeSort());
			processDefNodeTemplate_new.setNodesName(processDefNodeTemplate.getNodesName());
			processDefNodeTemplate_new.setNodeType(processDefNodeTemplate.getNodeType());
			processDefNodeTemplate_new.setDepartment(processDefNodeTemplate.getDepartment());
			processDefNodeTemplate_new.setNodeDes(processDefNodeTemplate.getNodeDes());
			processDefNodeTemplate_new.setRole(processDefNodeTemplate.getRole());
			processDefNodeTemplate_new.setNodeSign(processDefNodeTemplate.getNodeSign());
			processDefNodeTemplate_new.setResLink(processDefNodeTemplate.getResLink());
			processDefNodeTemplate_new.setIsShowTodo(processDefNodeTemplate.getIsShowTodo());
			processDefNodeTemplate_new.setExtendParamUrl(processDefNodeTemplate.getExtendParamUrl());
			processDefNodeTemplate_new.setAuditType(processDefNodeTemplate.getAuditType());
			//节点名称替换
			if(copyProcessDefineTemplate.getNodeNameReplaceType() != null && "1".equals(copyProcessDefineTemplate.getNodeNameReplaceType())){
				if(copyProcessDefineTemplate.getResNodeName() != null && !"".equals(copyProcessDefineTemplate.getResNodeName())){
					//新节点名称为null或为空，默认将被替换名称从原节点名称去除
					if(copyProcessDefineTemplate.getTarNodeName()==null || "".equals(copyProcessDefineTemplate.getTarNodeName())){
						// This writes the empty string back into the request model, so later nodes
						// see "" directly; null and "" give the same result here.
						copyProcessDefineTemplate.setTarNodeName("");
					}
					// The source name and the target are plain text. Every occurrence is replaced,
					// not just the first. With an empty target, "科长审核" minus "科长" becomes "审核".
					processDefNodeTemplate_new.setNodesName(processDefNodeTemplate_new.getNodesName().replace(copyProcessDefineTemplate.getResNodeName(),copyProcessDefineTemplate.getTarNodeName()));
				}
				
			}
			// Type "2" gives every copied node the same name; for example, target "处长审核" renames
			// all nodes to it, and an empty target keeps the source names.
			if(copyProcessDefineTemplate.getNodeNameReplaceType() != null && "2".equals(copyProcessDefineTemplate.getNodeNameReplaceType())){
				if(copyProcessDefineTemplate.getTarNodeName() != null && !"".equals(copyProcessDefineTemplate.getTarNodeName())){
					processDefNodeTemplate_new.setNodesName(copyProcessDefineTemplate.getTarNodeName());
				}
				
			}
			//节点名称链接替换
			if(copyProcessDefineTemplate.getNodeUrlReplaceType() != null && "1".equals(copyProcessDefineTemplate.getNodeUrlReplaceType())){
				// URL replacement follows the same rules as name replacement. Type "1" replaces the
				// text in resLink; an empty target strips it. A node without a link keeps none.
				if(processDefNodeTemplate_new.getResLink() != null && copyProcessDefineTemplate.getResNodeUrl() != null && !"".equals(copyProcessDefineTemplate.getResNodeUrl())){
					//新节点链接为null或为空，默认将被替换链接从原链接去除
					if(copyProcessDefineTemplate.getTarNodeUrl()==null || "".equals(copyProcessDefineTemplate.getTarNodeUrl())){
						// As with the name, the empty target is stored back on the shared request
						// model.
						copyProcessDefineTemplate.setTarNodeUrl("");
					}
					// String.replace is literal and replaces every occurrence, so a source text of
					// "/a" turns "/a/a" into an empty link when the target is empty.
					processDefNodeTemplate_new.setResLink(processDefNodeTemplate_new.getResLink().replace(copyProcessDefineTemplate.getResNodeUrl(),copyProcessDefineTemplate.getTarNodeUrl()));
				}
				
			}
			// Type "2" sets the same link on every node, including nodes that had none; an empty
			// target keeps each node's own link.
			if(copyProcessDefineTemplate.getNodeUrlReplaceType() != null && "2".equals(copyProcessDefineTemplate.getNodeUrlReplaceType())){
				if(copyProcessDefineTemplate.getTarNodeUrl() != null && !"".equals(copyProcessDefineTemplate.getTarNodeUrl())){
					processDefNodeTemplate_new.setResLink(copyProcessDefineTemplate.getTarNodeUrl());
				}
				
			}
			//保存节点
			this.save(processDefNodeTemplate_new,ProcessDefNodeTemplate.class);
			// Forms are looked up by the source node's id but attached below to the new node,
			// which was saved just above.
			List<ProcessDefNodeFormTemplate> processDefNodeFormTemplates = this.processDefineTemplateManager.getAllProcessDefNodeFormTemplateByProcessDeflineNodeTemplateId(processDefNodeTemplate.getObjId());
			for(ProcessDefNodeFormTemplate processDefNodeFormTemplate : processDefNodeFormTemplates){
				ProcessDefNodeFormTemplate processDefNodeFormTemplate_new = new ProcessDefNodeFormTemplate();
				processDefNodeFormTemplate_new.setProcessDefNode(processDefNodeTemplate_new);
				processDefNodeFormTemplate_new.setFormPropertyType(processDefNodeFormTemplate.getFormPropertyType());
				processDefNodeFormTemplate_new.setProcessNodeNo(processDefNodeFormTemplate.getProcessNodeNo());
				processDefNodeFormTemplate_new.setFormPropertyName(processDefNodeFormTemplate.getFormPropertyName());
				processDefNodeFormTemplate_new.setFormPropertyNo(processDefNodeFormTemplate.getFormPropertyNo());
				processDefNodeFormTemplate_new.setFormPropertyOperate(processDefNodeFormTemplate.getFormPropertyOperate());
				processDefNodeFormTemplate_new.setFormPropertyRule(processDefNodeFormTemplate.getFormPropertyRule());
				processDefNodeFormTemplate_new.setDisposeResult(processDefNodeFormTemplate.getDisposeResult());
				processDefNodeFormTemplate_new.setAuditResult(processDefNodeFormTemplate.getAuditResult());
				processDefNodeFormTemplate_new.setIsTakeBack(processDefNodeFormTemplate.getIsTakeBack());
				//保存节点表单
				this.save(processDefNodeFormTemplate_new,ProcessDefNodeFormTemplate.class);
			}
			
		}
		
	}
	
	/**
	 * 
	 * 重设流程定义模板是否启用
	 * @param objId
	 * @param effective
	 */
	@Override
	public void resetProcessDefineTempEffective(String objId, boolean effective) {
		this.processDefineTemplateManager.resetProcessDefineTempEffective(objId,effective);
		
	}

	/**
	 * Runs every check before failing, so one call reports all problems at once, and only a
	 * template with no errors is enabled.
	 */
	@Override
	public void saveValidateProcessDefineTemplate(String objId) {
		// 定义错误信息列表
		List<String> errorInfo = new ArrayList<String>();
		// 校验流程定义配置是否完整:节点都必须配置审核表单，起始节点为1
		ProcessDefineTemplate processDefineTemplate = processDefineTemplateManager
				.get(objId);
		List<ProcessDefNodeTemplate> nodeLi = this.processDefNodeTemplateManager
				.getAllByProcessDefId(objId);
		// With no nodes the loop is skipped, so the missing node 1 error is also added, giving at
		// least two messages.
		if (nodeLi.isEmpty()) {
			errorInfo.add("没有定义流程节点");
		}
		boolean hasNode1 = false;
		// Counts, per node sort number, the nodes whose audit type is conventional or countersign;
		// other audit types are not counted.
		Map<Integer, Integer> auditTypeNum = new HashMap<Integer, Integer>();

		for (ProcessDefNodeTemplate node : nodeLi) {
			String hql = " from ProcessDefNodeFormTemplate where processDefNode.objId = ? ";
			List<ProcessDefNodeFormTemplate> formLi = this.processDefNodeFormTemplateManager
					.findByHql(hql, new Object[] { node.getObjId() });

			// The node with sort number 1 must carry the start-node sign, compared through its
			// Chinese label.
			if (node.getNodeSort() == 1) {
				hasNode1 = true;
				if (!"起始节点".equals(node.getNodeSignCN()))
					errorInfo.add("节点序号为1的流程节点，节点标志应为“起始节点”");
			}

			if (!formLi.isEmpty()) {
				boolean hasPassForm = false;
				for (ProcessDefNodeFormTemplate form : formLi) {
					// Any form whose operation is "nextNode" counts as a pass form; the result
					// matters only for node 1.
					if ("nextNode".equals(form.getFormPropertyOperate())) {
						hasPassForm = true;
					}
					try {
						// Wrapping the rule in one root element lets a rule made of several
						// elements or plain text parse, while malformed markup throws
						// DocumentException. A null rule becomes the text "null" and passes.
						DocumentHelper
								.parseText("<expression>"
										+ form.getFormPropertyRule()
										+ "</expression>");
					} catch (DocumentException e) {
						// The node sort read from the form is that of the current node, because
						// the query filtered forms by this node's id.
						errorInfo.add("节点序号为"
								+ form.getProcessDefNode().getNodeSort()
								+ "，审核表单序号为" + form.getFormPropertyNo()
								+ "的流程节点审核表单表达式解析异常，不是有效的XML表达式");
					}
				}
				if (node.getNodeSort() == 1 && !hasPassForm) {
					errorInfo.add("节点序号为1的流程节点，其审核表单中应有一个属性操作为“通过”");
				}
			} else {
				// A node without any form is reported by both its sort number and its name.
				errorInfo.add("节点序号为" + node.getNodeSort() + "，名称为“"
						+ node.getNodesName() + "”的流程节点，没有定义审核表单");
			}
			// 校验审批类型是否符合规定
			if (WorkFlowEnum.AUDIT_TYPE_CONVENTIONAL.equals(node.getAuditType())
					|| WorkFlowEnum.AUDIT_TYPE_COUNTERSIGN.equals(node.getAuditType()))
				auditTypeNum.put(node.getNodeSort(),
						auditTypeNum.get(node.getNodeSort()) == null ? 1
								: auditTypeNum.get(node.getNodeSort()) + 1);
		}

		// Reported once after the loop, whatever other node 1 errors were added.
		if (!hasNode1) {
			errorInfo.add("流程中必须定义一个序号为1的节点，节点标志应为“起始节点”");
		}

		// For example, two nodes with sort 3, one conventional and one countersign, count 2 and
		// produce one error for sort 3.
		for (Map.Entry<Integer, Integer> entry : auditTypeNum.entrySet()) {
			if (entry.getValue() > 1)
				errorInfo.add("节点序号为" + entry.getKey() + "，相同序号的节点，审批类型只能有一个“常规审批”或“会签”");
		}

		// 校验是否已有相同业务类型的其他流程启用
		if ("0".equals(processDefineTemplate.getStatus())) {
			// Only a template whose own status is "0" is checked, against other templates,
			// excluding itself, with status "0" and the same business type.
			String hql = " from ProcessDefineTemplate  "
					+ "where objId <> ? and   status = ? and bizType = ? "
					+ " ";
			List<ProcessDefineTemplate> processDefineTemplateLi = processDefineTemplateManager
					.findByHql(hql, new Object[] { processDefineTemplate.getObjId(), "0",
							processDefineTemplate.getBizType() });
			if (!processDefineTemplateLi.isEmpty()) {
				// The conflicting names are joined, each wrapped in Chinese quotes, with no
				// separator.
				StringBuffer str = new StringBuffer();
				for (ProcessDefineTemplate def : processDefineTemplateLi) {
					str.append("“" + def.getProcessDefName() + "”");
				}
				errorInfo.add("业务类型为" + processDefineTemplate.getBizType()
						+ "，存在相同业务类型的流程已启用，流程名称："
						+ str.toString());
			}
		}

		if (!errorInfo.isEmpty()) {
			StringBuffer info = new StringBuffer();
			// With two errors the text is "<br><br>共2个错误<br><br>1. …<br><br>2. …", numbered from 1
			// in the order found.
			info.append("<br><br>共" + errorInfo.size() + "个错误");
			int i = 1;
			for (String str : errorInfo) {
				info.append("<br><br>" + i++ + ". " + str);
			}
			// Thrown before the effective flag is set, so a failing template is not enabled by
			// this call.
			throw new WorkFlowException(info.toString());
		}

		// Reached only when no check failed; the template is saved through the manager.
		processDefineTemplate.setEffective(true);
		processDefineTemplateManager.save(processDefineTemplate);
	}

}
