/*
 * Handles the form settings attached to a process node: loading one for editing, preparing a new
 * one tied to its node, saving and removing. It also rewrites the inherited list so that dispose
 * and audit result codes show their Chinese names from WorkFlowEnum. All persistence goes through
 * the class-typed get, save and remove overloads of ProcessDefNodeService. Save and remove respond
 * with jsonView.
 */
package com.obvario.workFlow.controller;

import com.obvario.core.utils.Page;
import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.service.ProcessDefNodeService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@Scope("request")
@RequestMapping("/ProcessDefNodeFormController.do")
public class ProcessDefNodeFormController extends AnnotationMultiController<ProcessDefNodeForm> {
	
	@Autowired(required = true) 
	@Qualifier("processDefNodeServiceImpl")
	private ProcessDefNodeService processDefNodeService;
	

	/**
	 * Returns the same node list view that ProcessDefNodeController.init returns.
	 */
	public ModelAndView init(HttpServletRequest request) throws Exception {
		return new ModelAndView("workFlow/ProcessDefNodeList");
	}


	@RequestMapping(params = "method=toprocessDefNodeFormFormView")
	public ModelAndView toprocessDefNodeFormFormView(String objId, String nodeId) {
		Map<String, Object> model = new HashMap<String, Object>();
		ProcessDefNodeForm processDefNodeForm = null;
		// A non-empty objId loads the existing setting. Otherwise the new setting is linked to the
		// node fetched by nodeId, so the form opens already attached to its parent node.
		if (objId != null && !"".equals(objId)) {
			processDefNodeForm = processDefNodeService.get(objId, ProcessDefNodeForm.class);
		} else {
			processDefNodeForm = new ProcessDefNodeForm();
			ProcessDefNode processDefNode = processDefNodeService.get(nodeId, ProcessDefNode.class);
			processDefNodeForm.setProcessDefNode(processDefNode);
		}
		model.put("processDefNodeForm", processDefNodeForm);
		return new ModelAndView("workFlow/ProcessDefNodeFormForm", model);
	}


	@RequestMapping(params = "method=saveProcessDefNodeForm")
	public ModelAndView saveProcessDefNodeForm(ProcessDefNodeForm processDefNodeForm) {
		// An empty-string id is replaced by null, so the class-typed save receives a new record
		// with no id.
		if(processDefNodeForm.getObjId()==null||"".equals(processDefNodeForm.getObjId())){
			processDefNodeForm.setObjId(null);
		}
		processDefNodeService.save(processDefNodeForm, ProcessDefNodeForm.class);
		return new ModelAndView("jsonView");
	}

	@RequestMapping(params = "method=removeProcessDefNodeForm")
	public ModelAndView removeProcessDefNodeForm(String objId) {
		processDefNodeService.remove(objId, ProcessDefNodeForm.class);
		return new ModelAndView("jsonView");
	}
	
	/**
	 * 重写onlist中的数据，将处理结果与审核结果的枚举值转换为中文名称
	 */
	@Override
	public Page<ProcessDefNodeForm> onList(HttpServletRequest request) throws Exception {
		// Each row is a map keyed by property path. disposeResult is translated only when both the
		// row's enum group name and its code are non-empty, and that group name is the lookup key.
		// For example, a row with group G and code C gets disposeResult replaced by getCN(G, C).
		// Rows missing either value keep what super.onList produced.
		Page page = super.onList(request);
		List<Map<String, Object>> datas = page.getData();
		for (Map<String, Object> data : datas) {
			// 处理处理结果
			Object disposeResultEnum = data.get("processDefNode.processDefine.disposeResultEnum");
			Object disposeResult = data.get("disposeResult");
			if (disposeResultEnum != null && !"".equals(disposeResultEnum.toString())) {
				if (disposeResult != null && !"".equals(disposeResult.toString())) {
					data.put("disposeResult", WorkFlowEnum.getCN(disposeResultEnum.toString(), disposeResult.toString()));
				}
			}
			// 处理审核结果
			Object auditResult = data.get("auditResult");
			// Audit results always look up the fixed AUDIT_RESULT_ENUM group, unlike dispose
			// results, whose group comes from each row's definition.
			if (auditResult != null && !"".equals(auditResult.toString())) {
				data.put("auditResult", WorkFlowEnum.getCN("AUDIT_RESULT_ENUM", auditResult.toString()));
			}
		}
		return page;
	}
}
