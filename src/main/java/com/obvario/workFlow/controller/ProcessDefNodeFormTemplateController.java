/*
 * Template counterpart of the node form controller. It edits, saves and removes
 * ProcessDefNodeFormTemplate records through ProcessDefNodeFormTemplateService. Its onList
 * override translates dispose and audit result codes the same way ProcessDefNodeFormController
 * does. It also reads and writes the branch expression template file. That file's path is the
 * project path joined by "/" to the value stored under the message key
 * workFlowRuleExpressionTemplatePath. The view and save endpoints build this path identically, so
 * both work on the same file.
 */
package com.obvario.workFlow.controller;

import com.obvario.core.utils.Page;
import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.workFlow.common.BeanUtil;
import com.obvario.workFlow.common.FileUtil;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.domain.ProcessDefNodeFormTemplate;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;
import com.obvario.workFlow.service.ProcessDefNodeFormTemplateService;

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
@RequestMapping("/ProcessDefNodeFormTemplateController.do")
public class ProcessDefNodeFormTemplateController extends AnnotationMultiController<ProcessDefNodeFormTemplate> {
	
	@Autowired(required = true) 
	@Qualifier("processDefNodeFormTemplateServiceImpl")
	private ProcessDefNodeFormTemplateService processDefNodeFormTemplateService;
	

	public ModelAndView init(HttpServletRequest request) throws Exception {
		// Opens the node template list view, not a list of form templates.
		return new ModelAndView("workFlow/ProcessDefNodeTemplateList");
	}


	@RequestMapping(params = "method=toprocessDefNodeFormFormView")
	public ModelAndView toprocessDefNodeFormFormView(String objId, String nodeId) {
		Map<String, Object> model = new HashMap<String, Object>();
		ProcessDefNodeFormTemplate processDefNodeForm = null;
		// A non-empty objId loads the stored template. Otherwise a new one is bound to the node
		// template fetched by nodeId through the service's class-typed get.
		if (objId != null && !"".equals(objId)) {
			processDefNodeForm = processDefNodeFormTemplateService.get(objId);
		} else {
			processDefNodeForm = new ProcessDefNodeFormTemplate();
			ProcessDefNodeTemplate processDefNode = processDefNodeFormTemplateService.get(nodeId, ProcessDefNodeTemplate.class);
			processDefNodeForm.setProcessDefNode(processDefNode);
		}
		model.put("processDefNodeForm", processDefNodeForm);
		return new ModelAndView("workFlow/ProcessDefNodeFormTemplateForm", model);
	}
	

	@RequestMapping(params = "method=saveProcessDefNodeForm")
	public ModelAndView saveProcessDefNodeForm(ProcessDefNodeFormTemplate processDefNodeForm) {
		// An empty-string id becomes null, so the service saves the object as a new record with no
		// id.
		if(processDefNodeForm.getObjId()==null||"".equals(processDefNodeForm.getObjId())){
			processDefNodeForm.setObjId(null);
		}
		processDefNodeFormTemplateService.save(processDefNodeForm);
		return new ModelAndView("jsonView");
	}

	@RequestMapping(params = "method=removeProcessDefNodeForm")
	public ModelAndView removeProcessDefNodeForm(String objId) {
		processDefNodeFormTemplateService.remove(objId, ProcessDefNodeFormTemplate.class);
		return new ModelAndView("jsonView");
	}
	
	/**
	 * 重写onlist中的数据，将处理结果与审核结果的枚举值转换为中文名称
	 */
	@Override
	public Page<ProcessDefNodeFormTemplate> onList(HttpServletRequest request) throws Exception {
		// Same translation as the non-template list: disposeResult needs both the group name and
		// the code, and auditResult uses AUDIT_RESULT_ENUM. Any row without these values passes
		// through unchanged.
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
			if (auditResult != null && !"".equals(auditResult.toString())) {
				data.put("auditResult", WorkFlowEnum.getCN("AUDIT_RESULT_ENUM", auditResult.toString()));
			}
		}
		return page;
	}
	/**
	 * 描述：跳转到节点分支表达式<br>
	 * @return
	 */
	@RequestMapping(params="method=toWorkFlowRuleExpressionFormView")
	public ModelAndView toWorkFlowRuleExpressionFormView(HttpServletRequest request){
		Map<String,Object> model = new HashMap<String,Object>();
		// The file is read again on every request, so text saved by saveWorkFlowRuleExpression
		// appears the next time this form opens.
		String filePath =  BeanUtil.getProjectPath(request)+"/"+messageSource.getMessage("workFlowRuleExpressionTemplatePath");
		model.put("expressionContent", FileUtil.readFileContent(filePath));
		return new ModelAndView("workFlow/workFlowRuleExpressionForm",model);
	}
	/**
	 * 描述：保存节点分支表达式<br>
	 * @param expressionContent
	 * @param request
	 * @return
	 */
	@RequestMapping(params="method=saveWorkFlowRuleExpression")
	public ModelAndView saveWorkFlowRuleExpression(String expressionContent,HttpServletRequest request){
		// This path must be built exactly like the one in the view method. Changing the key or the
		// separator in only one of them would make the form show a different file from the one
		// being written.
		String filePath =  BeanUtil.getProjectPath(request)+"/"+messageSource.getMessage("workFlowRuleExpressionTemplatePath");
		FileUtil.writerFileContent(filePath, expressionContent);
		return new ModelAndView("jsonView");
	}
	
}
