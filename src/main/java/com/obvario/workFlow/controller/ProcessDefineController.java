/*
 * Serves process definitions. It provides the list and form views, a save hook that stamps
 * creation data, and a cascading delete that hands one id to ProcessDefineService.
 * toCreateOrUpdate loads a definition when objId is non-empty and offers a new one otherwise.
 */
package com.obvario.workFlow.controller;

import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.domain.ProcessDefine;
import com.obvario.workFlow.service.ProcessDefineService;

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

@Controller
@Scope("request")
@SessionAttributes(types=ProcessDefine.class)
@RequestMapping("/ProcessDefineController.do")
public class ProcessDefineController extends AnnotationMultiController<ProcessDefine> {
	/**
	 * Injected under the bean name processDefineServiceImpl; it is used for the form lookup and
	 * the cascading delete.
	 */
	@Autowired(required=true)
	@Qualifier("processDefineServiceImpl")
	private ProcessDefineService processDefineService;
	
	@Override
	protected void onSave(ProcessDefine processDefine) throws Exception {
		User userPO = AuthenticationHelper.getCurrentUser();
		processDefine.setCreateTime(new Date());
		processDefine.setCreateUser(userPO.getObjId());
		super.onSave(processDefine);
	}
	
	public ModelAndView toCreateOrUpdate(HttpServletRequest request) throws Exception {
		Map<String,Object> model = new HashMap<String, Object>();
		String objId = request.getParameter("objId");
		ProcessDefine processDefine = null;
		// A non-null, non-empty objId edits the stored definition; otherwise a blank ProcessDefine
		// backs the form.
		if(objId!=null&&!"".equals(objId)){//修改
			processDefine = processDefineService.get(objId);
		}else{//新建
			processDefine = new ProcessDefine();
		}
		model.put("processDefine", processDefine);
		return new ModelAndView("workFlow/ProcessDefineForm",model);
	}
	
	public ModelAndView init(HttpServletRequest request) throws Exception {
		return new ModelAndView("workFlow/ProcessDefineList");
	}
	
	/**
	 * 描述：级联删除流程定义<br>
	 * @param objId
	 * @return
	 */
	@RequestMapping(params="method=removeProcessDefineCascadeDelNodeCascadeDelNodeForm")
	public ModelAndView removeProcessDefineCascadeDelNodeCascadeDelNodeForm(String objId){
		processDefineService.removeProcessDefineCascadeDelNodeCascadeDelNodeForm(objId);
		return new ModelAndView("jsonView");
	}
}
