/*
 * Supplies the organization tree for workflow screens. getOwnerOrgTree takes a DHtmlTree bound
 * from request parameters and sets its display name. It then passes the tree to the common
 * workflow service and returns the service's result under the key "string" for "stringView" to
 * render.
 */
package com.obvario.workFlow.controller;

import com.obvario.core.tree.DHtmlTree;
import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.srplatform.auth.domain.Organization;
import com.obvario.workFlow.service.WorkFlowCommonService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/*
 * <p>Description:工作流公共controller</p>
 */

@Controller
@Scope("request")
@RequestMapping("/WorkFlowCommonBizController.do")
public class WorkFlowCommonBizController extends AnnotationMultiController<Organization>{

	@Autowired(required = true)
	@Qualifier(value = "workFlowCommonServiceImpl")
	private WorkFlowCommonService workFlowCommonService;

	@RequestMapping(params = { "method=getOwnerOrgTree" })
	public ModelAndView getOwnerOrgTree(HttpServletRequest request,DHtmlTree dHtmlTree) throws Exception {

		// The name is set before the service call, so the service receives a tree that already
		// carries its label.
		dHtmlTree.setTreeName("组织机构");
		Map model = new HashMap();
		// The service result goes into the model unchanged.
		model.put("string", workFlowCommonService.getOwnerOrgTree(dHtmlTree));
		return new ModelAndView("stringView",model);
	}

}
