/*
 * Serves the plan template form, detail page and save action under /PlanTemplateController.do,
 * each chosen by the method request parameter. Because PlanTemplate is a session attribute, the
 * template put in the model for the form stays in the session until savePlanTemplate completes the
 * session status. The form and save paths share the organization handling: the form always gets a
 * non-null org to bind into, and the save drops it for default templates.
 */
package com.obvario.srplatform.workPlan.web.controller;

import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.srplatform.auth.domain.Organization;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTypeEnum;
import com.obvario.srplatform.workPlan.service.PlanTemplateService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.ModelAndView;

/**
  * function: 项目管理模板控制层
 */
@Controller
@Scope("request")
@SessionAttributes(types={PlanTemplate.class})
@RequestMapping("/PlanTemplateController.do")
public class PlanTemplateController extends AnnotationMultiController<PlanTemplate>{
	
	@Autowired(required = true)
	@Qualifier("planTemplateServiceImpl")
	private PlanTemplateService planTemplateService;

	@RequestMapping(params = "method=toSaveOrUpdate")
	public ModelAndView toSaveOrUpdate(String objId) throws Exception {
		PlanTemplate planTemplate;
		// With no objId a blank template is built. A loaded template that has no org also gets an
		// empty Organization, so the form view always finds an org object.
		if(objId == null){
			planTemplate = new PlanTemplate();
			planTemplate.setOrg(new Organization());
		}else{
			planTemplate = this.planTemplateService.get(objId);
			if(planTemplate.getOrg() == null){
				planTemplate.setOrg(new Organization());
			}
		}

		Map<String,PlanTemplate> model = new HashMap<String,PlanTemplate>();
		model.put("planTemplate", planTemplate);
		return new ModelAndView("planTemplateFormView",model);
	}
	
	@RequestMapping(params = "method=toShowDetail")
	public ModelAndView toShowDetail(String objId) throws Exception {
		PlanTemplate planTemplate = this.planTemplateService.get(objId);
		Map<String,PlanTemplate> model = new HashMap<String,PlanTemplate>();
		model.put("planTemplate", planTemplate);
		return new ModelAndView("planTemplateDetailView",model);
	}

	/**
	 * 保存项目管理模板
	 */
	@RequestMapping(params = "method=savePlanTemplate")
	public ModelAndView  savePlanTemplate(HttpServletRequest request, PlanTemplate template, SessionStatus sessionStatus) throws Exception {
		//模板类型为00时不关联公司
		if(template!=null&&template.getTempType()!=null){
			// A template of the DEFAULT type is stored with no organization, whatever company the
			// form sent.
			if(PlanTemplateTypeEnum.DEFAULT.equals(template.getTempType())){
				template.setOrg(null);
			}
		}
		template = planTemplateService.save(template);
		// Ends the session attribute, so the next form request starts fresh instead of reusing
		// this template.
		sessionStatus.setComplete();
		Map<String, PlanTemplate> model = new HashMap<String,PlanTemplate>();
		model.put("planTemplate", template);
		return new ModelAndView("jsonView", model);
	}

}
