/*
 * Serves /index.do by rendering the index view with the current user in the model.
 */
package com.obvario.srplatform.web.controller;

import com.obvario.plugin.acegi.AuthenticationHelper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 首页：当前登录用户与各模块入口
 */
@Controller
public class HomeController {

	@RequestMapping("/index.do")
	public ModelAndView index() {
		Map<String, Object> model = new HashMap<String, Object>();
		// Null when nobody is logged in, so the view has to cope with a missing user.
		model.put("user", AuthenticationHelper.getCurrentUser());
		return new ModelAndView("index", model);
	}
}
