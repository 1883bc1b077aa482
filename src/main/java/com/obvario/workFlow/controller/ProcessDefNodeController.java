/*
 * Backs the process node list and form. init returns the list view. toCreateOrUpdate either loads
 * a node by objId or builds a blank node attached to the definition named by the processDefId
 * request parameter. The cascade endpoint passes a single id to ProcessDefNodeService and answers
 * with jsonView.
 */
package com.obvario.workFlow.controller;

import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.domain.ProcessDefine;
import com.obvario.workFlow.service.ProcessDefNodeService;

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
@SessionAttributes(types=ProcessDefNode.class)
@RequestMapping("/ProcessDefNodeController.do")
public class ProcessDefNodeController extends AnnotationMultiController<ProcessDefNode> {

	/**
	 * Injected under the bean name processDefNodeServiceImpl; the node form controller injects
	 * this same bean name.
	 */
	@Autowired(required=true)
	@Qualifier("processDefNodeServiceImpl")
	private ProcessDefNodeService processDefNodeService;
	
	public ModelAndView init(HttpServletRequest request) throws Exception {
		return new ModelAndView("workFlow/ProcessDefNodeList");
	}

	public ModelAndView toCreateOrUpdate(HttpServletRequest request) throws Exception {
		ProcessDefNode processDefNode = null;
		Map<String,Object> model = new HashMap<String, Object>();
		//节点编号
		String objId = request.getParameter("objId");
		// A non-null, non-empty objId means edit. Otherwise the new node gets a stub ProcessDefine
		// whose only value is processDefId as its objId, so the form can carry the owning
		// definition without loading it.
		if(objId!=null&&!"".equals(objId)){
			processDefNode = processDefNodeService.get(objId);
		}else{
			processDefNode = new ProcessDefNode();
			ProcessDefine processDefine = new ProcessDefine();
			processDefine.setObjId(request.getParameter("processDefId"));
			processDefNode.setProcessDefine(processDefine);
		}
		model.put("processDefNode", processDefNode);
		return new ModelAndView("workFlow/ProcessDefNodeForm",model);
	}
	/**
	 * 描述：级联删除节点与节点下属单据配置<br>
	 * @param objId
	 * @return
	 */
	@RequestMapping(params = "method=removeProcessDefNodeCascadeRemoveProcessDefNodeForm")
	public ModelAndView removeProcessDefNodeCascadeRemoveProcessDefNodeForm(String objId){
		processDefNodeService.removeProcessDefNodeCascadeRemoveProcessDefNodeForm(objId);
		return new ModelAndView("jsonView");
	}
}
