/*
 * Manages the node templates of a process definition template, ordered by nodeSort.
 * toCreateOrUpdate prepares the form. An edit loads the node. A new node is placed either just
 * below a selected node or after the definition's last node, and it copies that node's resLink and
 * extendParamUrl. nodeSign is set to '0' when the definition has no node yet and '1' when the new
 * node follows an existing one. The save endpoint's isSelectAdd flag chooses between
 * saveSelectAddNode and the plain save. Other endpoints delete a node with optional resorting,
 * change a node's number, or copy a node.
 */
package com.obvario.workFlow.controller;

import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.domain.ProcessDefNodeTemplate;
import com.obvario.workFlow.domain.ProcessDefineTemplate;
import com.obvario.workFlow.service.ProcessDefNodeTemplateService;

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
@RequestMapping("/ProcessDefNodeTemplateController.do")
public class ProcessDefNodeTemplateController extends AnnotationMultiController<ProcessDefNodeTemplate> {

	@Autowired(required=true)
	@Qualifier("processDefNodeTemplateServiceImpl")
	private ProcessDefNodeTemplateService processDefNodeTemplateService;
	
	public ModelAndView init(HttpServletRequest request) throws Exception {
		return new ModelAndView("workFlow/ProcessDefNodeTemplateList");
	}

	public ModelAndView toCreateOrUpdate(HttpServletRequest request) throws Exception {
		ProcessDefNodeTemplate processDefNode = null;
		Map<String,Object> model = new HashMap<String, Object>();
		//节点编号
		String objId = request.getParameter("objId");
		if(objId!=null&&!"".equals(objId)){//修改
			processDefNode = processDefNodeTemplateService.get(objId);
		}else{//新建
			processDefNode = new ProcessDefNodeTemplate();
			// Only the owning definition's id, taken from processDefId, is set; the definition
			// itself is not loaded.
			ProcessDefineTemplate processDefine = new ProcessDefineTemplate();
			processDefine.setObjId(request.getParameter("processDefId"));
			processDefNode.setProcessDefine(processDefine);
			// Boolean.parseBoolean returns true only for "true" (ignoring case), so a missing or
			// different value falls through to the append branch.
			if(Boolean.parseBoolean(request.getParameter("isSelectAdd"))){//选择了某节点后新增节点 则在选择的下级插入
				ProcessDefNodeTemplate preNode = processDefNodeTemplateService.get(request.getParameter("preObjId"));
				// When a node is selected, the new node's sort is the selected node's sort plus
				// one, so a selected node at 3 yields 4. If preObjId matches no node, the new node
				// keeps its default sort, sign and links, and the model carries no isSelectAdd.
				if(preNode!=null){
					//设置节点由小到大自增
					processDefNode.setNodeSort(preNode.getNodeSort()+1);
					processDefNode.setResLink(preNode.getResLink());
					processDefNode.setExtendParamUrl(preNode.getExtendParamUrl());
					processDefNode.setNodeSign('1');
					model.put("isSelectAdd", true);
				}
				
			}else{//追加到末尾
				// When appending after a last node at sort 5, the new node gets 6 and inherits
				// that node's links. When the definition has no nodes, the new node starts at sort
				// 1 with nodeSign '0'.
				ProcessDefNodeTemplate lastNode = processDefNodeTemplateService.getLastNodeByProcessDefId(request.getParameter("processDefId"));
				if(lastNode!=null){
					//设置节点由小到大自增
					processDefNode.setNodeSort(lastNode.getNodeSort()+1);
					processDefNode.setResLink(lastNode.getResLink());
					processDefNode.setExtendParamUrl(lastNode.getExtendParamUrl());
					processDefNode.setNodeSign('1');
				}else{
					processDefNode.setNodeSort(1);
					processDefNode.setNodeSign('0');
				}
			}
			
		}
		model.put("processDefNode", processDefNode);
		return new ModelAndView("workFlow/ProcessDefNodeTemplateForm",model);
	}
	/**
	 * 描述：保存流程节点<br>
	 * @param node 流程节点
	 * @param isSelectAdd 是否追加节点 true:追加到选中节点下级 false:加到末尾
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(params="method=saveProcessDefNodeTemplate")
	public ModelAndView saveProcessDefNodeTemplate(ProcessDefNodeTemplate node,String isSelectAdd,HttpServletRequest request) throws Exception{
		// true sends the node to saveSelectAddNode for insertion below a selected node; any other
		// value, including null, sends it to the plain save.
		if(Boolean.parseBoolean(isSelectAdd)){
			processDefNodeTemplateService.saveSelectAddNode(node);
		}else{
			processDefNodeTemplateService.save(node);
		}
		return new ModelAndView("jsonView");
	}
	/**
	 * 描述：级联删除节点与节点下属单据配置<br>
	 * @param objId
	 * @return
	 */
	@RequestMapping(params = "method=removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm")
	public ModelAndView removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(String objId,HttpServletRequest request){
		// isChangeOtherNodeSort is parsed the same way, so an absent value or any value other than
		// "true" passes false to the service.
		processDefNodeTemplateService.removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm(objId,Boolean.parseBoolean(request.getParameter("isChangeOtherNodeSort")));
		return new ModelAndView("jsonView");
	}
	/**
	 * 描述：替换节点顺序号<br>
	 * @param nodeNo
	 * @param objId
	 * @return
	 */
	@RequestMapping(params = "method=updateDefNodeNo")
	public ModelAndView updateDefNodeNo(int nodeNo, String objId) {
		// nodeNo is bound as a primitive int, so the request must supply a numeric value.
		processDefNodeTemplateService.updateDefNodeNo(nodeNo,objId);
		return new ModelAndView("jsonView");
	}
	/**
	 * 描述：复制流程节点<br>
	 * @param objId
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=copyProcessDefNodeTemplate")
	public ModelAndView copyProcessDefNodeTemplate(String objId, HttpServletRequest request) {
		processDefNodeTemplateService.copyProcessDefNodeTemplate(objId);
		return new ModelAndView("jsonView");
	}
	
}
