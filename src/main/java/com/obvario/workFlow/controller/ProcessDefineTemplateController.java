/*
 * Serves the screens for workflow process templates: listing, the create/edit form, saving,
 * cascade delete, copying and validation. Each endpoint loads or changes data only through the
 * injected ProcessDefineTemplateService. The form and copy-form handlers put the loaded or new
 * template into the model under "processDefine". The delete, copy and validate actions return an
 * empty "jsonView", so the client learns only whether the call succeeded or threw. onSave
 * overrides the base controller's save hook to stamp audit fields before the inherited save runs.
 */
package com.obvario.workFlow.controller;

import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.domain.ProcessDefine;
import com.obvario.workFlow.domain.ProcessDefineTemplate;
import com.obvario.workFlow.model.CopyProcessDefineTemplate;
import com.obvario.workFlow.service.ProcessDefineTemplateService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.ModelAndView;

/*
 * <p>Description:模板执行过程业务</p>
 */
@Controller
@Scope("request")
@SessionAttributes(types = ProcessDefine.class)
@RequestMapping("/ProcessDefineTemplateController.do")
public class ProcessDefineTemplateController extends AnnotationMultiController<ProcessDefineTemplate> {

	/**
	 * Bean chosen by qualifier name; every handler below goes through this service.
	 */
	@Autowired(required = true)
	@Qualifier(value = "processDefineTemplateServiceImpl")
	private ProcessDefineTemplateService processDefineTemplateService;

	public ModelAndView init(HttpServletRequest request) throws Exception {
		// Only the list view name is returned; no list data is loaded here.
		return new ModelAndView("workFlow/ProcessDefineTemplateList");
	}

	/**
	 * 新增或修改
	 */
	public ModelAndView toCreateOrUpdate(HttpServletRequest request) throws Exception{
		Map<String, Object> model = new HashMap<String, Object>();
		String objId = request.getParameter("objId");
		ProcessDefineTemplate processDefine = null;
		// A missing or empty objId means create; for example, objId="" gives a fresh
		// ProcessDefineTemplate instead of a lookup.
		if(objId != null && !"".equals(objId)){
			processDefine = processDefineTemplateService.get(objId);
		}else{
			processDefine = new ProcessDefineTemplate();
		}
		model.put("processDefine", processDefine);
		return new ModelAndView("workFlow/ProcessDefineTemplateForm", model);
	}

	@Override
	protected void onSave(ProcessDefineTemplate processDefine) throws Exception {
		// Needs a logged-in user, because its objId is written into the audit fields below.
		User userPO = AuthenticationHelper.getCurrentUser();
		// Uses the same blank-objId test as toCreateOrUpdate: an edit sets only the modify pair
		// and a new record only the create pair.
		if(processDefine.getObjId() != null && !"".equals(processDefine.getObjId())){
			processDefine.setModifyTime(new Date());
			processDefine.setModifyUser(userPO.getObjId());
		}else{
			processDefine.setCreateTime(new Date());
			processDefine.setCreateUser(userPO.getObjId());
		}
		// Every save, new or edited, resets the template to not effective.
		processDefine.setEffective(false);
		// Stamps are set first so that the inherited save persists them.
		super.onSave(processDefine);
	}

	@RequestMapping(params = { "method=removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp" })
    public ModelAndView removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp(String objId) {
		// The response has no model, so the client sees only success or an exception.
		processDefineTemplateService.removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp(objId);
        return new ModelAndView("jsonView");
    }

	@RequestMapping(params = { "method=copyProcessDefineTemp" })
	public ModelAndView copyProcessDefineTemp(CopyProcessDefineTemplate copyProcessDefineTemplate) {
		// Request parameters are bound into CopyProcessDefineTemplate, which the service uses to
		// make the copy.
		processDefineTemplateService.copyProcessDefineTemp(copyProcessDefineTemplate);
		return new ModelAndView("jsonView");
	}

	@RequestMapping(params = { "method=validateProcessDefineTemplate" })
	public ModelAndView validateProcessDefineTemplate(String objId) {
		processDefineTemplateService.saveValidateProcessDefineTemplate(objId);
		return new ModelAndView("jsonView");
	}

	 @RequestMapping(params = { "method=toCopyProcessDefineTemplateFormView" })
	public ModelAndView toCopyProcessDefineTemplateFormView(String objId){
		Map<String, Object> model = new HashMap<String, Object>(1);
		// Unlike toCreateOrUpdate, objId is not checked for blank here; the source template is
		// fetched directly.
		ProcessDefineTemplate processDefine = processDefineTemplateService.get(objId);
		model.put("processDefine", processDefine);
		return new ModelAndView("workFlow//copyProcessDefineForm", model);
	}
}
