/*
 * Serves the workflow language screens. init opens the list page with the current user's id in the
 * model. toLanguageManageForm loads a LanguageManage, or makes a new one, for the edit form.
 * saveLanguageManage stamps the creator and time on new records before calling
 * LanguageManageService.saveLanguage. deleteLanguageManage removes a comma-separated batch of ids.
 * Save and delete both answer with the jsonView view instead of a page.
 */
package com.obvario.workFlow.controller;

import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.domain.LanguageManage;
import com.obvario.workFlow.service.LanguageManageService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * 描述:工作流语言管理
 */ 
@Controller
@Scope("request")
@SessionAttributes(types=LanguageManage.class)
@RequestMapping("/LanguageManageController.do")
public class LanguageManageController extends AnnotationMultiController<LanguageManage> {
	/**
	 * Service injected under the bean name languageManageServiceImpl; every read, save and delete
	 * in this controller goes through it.
	 */
	@Autowired(required=true)
	@Qualifier("languageManageServiceImpl")
	private LanguageManageService languageManageService;
	
	public ModelAndView init(HttpServletRequest request) throws Exception {
        Map<String, Object> model = new HashMap<String, Object>();
        // The returned user is dereferenced without a check, so this page relies on a current user
        // being present.
        User user = AuthenticationHelper.getCurrentUser(true);
        model.put("userId", user.getObjId());
		return new ModelAndView("workFlow/languageManageList",model);
	}
	
	@RequestMapping(params="method=toLanguageManageFormView")
	public ModelAndView toLanguageManageForm(String objId,String isShowButon){
		Map<String, Object> model = new HashMap<String, Object>();
		LanguageManage languageManage = null;
		// StringUtils.isBlank treats null, empty and whitespace-only ids alike, and each of them
		// opens the form on an empty LanguageManage.
		if(StringUtils.isBlank(objId)){
			languageManage = new LanguageManage();
		}else{
			languageManage = languageManageService.get(objId);
		}
		model.put("languageManage", languageManage);
		return new ModelAndView("workFlow/languageManageForm",model);
	}
	
	@RequestMapping(params="method=saveLanguageManage")
	public ModelAndView saveLanguageManage(LanguageManage languageManage) {
		// A blank id marks a new record. It is set to null so the save receives no id instead of
		// an empty or whitespace string. Only new records get the creator and creation time; an
		// edit keeps whatever the bound object carries.
		if(StringUtils.isBlank(languageManage.getObjId())){
			languageManage.setObjId(null);
			languageManage.setCreateUser(AuthenticationHelper.getCurrentUser(true));
			languageManage.setCreateTime(new Date());
		}
		languageManageService.saveLanguage(languageManage);
		return new ModelAndView("jsonView");
	}
	
	@RequestMapping(params="method=deleteLanguageManage")
	public ModelAndView deleteLanguageManage(String objId){
		// Ids arrive joined by commas, so "a1,b2" becomes {"a1","b2"}. objId must not be null,
		// because split is called on it directly.
		String[] ids = objId.split("\\,");
		languageManageService.deleteByIds(ids);
		return new ModelAndView("jsonView");
	}
	
}
