/*
 * Spring MVC controller for the leave example, created anew for each HTTP request, that dispatches
 * on the method request parameter to four handlers. Two handlers read through LeaveService and
 * fill a model map for a view under leave/. One saves a bound Leave, and the service then moves
 * its workflow on. One lists pending workflow tasks straight from WorkFlowAPI.
 */
package com.obvario.leave.controller;

import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.leave.domain.Leave;
import com.obvario.leave.domain.UserInfo;
import com.obvario.leave.service.LeaveService;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.WorkFlowAPI;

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

/**
 * 工作流请假示例
 */
@Controller
@Scope("request")
@RequestMapping("/LeaveController.do")
public class LeaveController extends AnnotationMultiController<Leave> {

	//注入
	@Autowired(required=true)
	@Qualifier("leaveServiceImpl")
	private LeaveService leaveService;
	
	/**
	 * 请假申请功能
	 * @param request
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(params="method=loadLeaveApplyPage")
	public ModelAndView loadLeaveApplyPage(HttpServletRequest request) throws Exception{
		// The applicant's own leave records are looked up by the logged-in user's objId, and the
		// user is also put in the model for the form.
		User user = AuthenticationHelper.getCurrentUser();
		List<Leave> leaveInfolist =  leaveService.getMyLeaveInfoList(user.getObjId());
		Map<String,Object> model = new HashMap<String, Object>();
		model.put("user", user);
		model.put("leaveInfolist", leaveInfolist);
		return new ModelAndView("leave/loadLeaveApplyPage",model);
	}
	
	/**
	 * 查看请假流转信息
	 * @param objId
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(params="method=viewLeaveInfo")
	public ModelAndView viewLeaveInfo(String objId) throws Exception{
		Map<String,Object> model = new HashMap<String, Object>();
		Leave leave = leaveService.getLeaveInfo(objId);
		// The applicant's details come from the leave's leavePersonId, not from the current user,
		// so whoever views the record sees who applied.
		UserInfo applyUser = leaveService.getUserInfo(leave.getLeavePersonId());
		model.put("leave", leave);
		model.put("applyUser", applyUser);
		return new ModelAndView("leave/viewLeaveInfo",model);
	}
	
	/**
	 * 请假信息录入
	 * @param leave
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(params="method=saveLeaveInfo")
	public ModelAndView saveLeaveInfo(Leave leave) throws Exception{
		// The service also drives the workflow during the save. The response is the view named
		// jsonView with an empty model.
		leaveService.saveLeaveInfo(leave);
		return new ModelAndView("jsonView");
	}
	/**
	 * 工作流程待办列表
	 * @param request
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(params="method=loadWaitpTaskList")
	public ModelAndView loadWaitpTaskList(HttpServletRequest request) throws Exception{
		Map<String,Object> model = new HashMap<String, Object>();
		// The task list comes from WorkFlowAPI directly and does not go through LeaveService.
		model.put("waitpTaskList", WorkFlowAPI.getWaitpTasks(20));
		return new ModelAndView("leave/loadWaitpTaskList",model);
	}
}
