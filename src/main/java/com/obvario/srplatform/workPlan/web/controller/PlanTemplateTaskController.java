/*
 * Drives the plan template task form under /PlanTemplateTaskController.do. toCreate builds a new
 * task and works out its place in the tree, toUpdate loads an existing task and repairs broken
 * lazy references, and saveOrUpdate hands the bound task to the service. Both form actions put
 * empty placeholder objects in place of missing references such as the pre task, back task and
 * viewer resource. When the task is saved, the manager clears the placeholders that still carry no
 * id.
 */
package com.obvario.srplatform.workPlan.web.controller;

import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.srplatform.auth.domain.Resource;
import com.obvario.srplatform.auth.domain.Role;
import com.obvario.srplatform.auth.service.ResourceService;
import com.obvario.srplatform.workPlan.domain.PlanTemplate;
import com.obvario.srplatform.workPlan.domain.PlanTemplateTask;
import com.obvario.srplatform.workPlan.service.PlanTemplateTaskService;
import com.obvario.workFlow.service.ProcessDefineTemplateService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.ObjectNotFoundException;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
  * function: 项目管理模板任务控制层
 */
@Controller
@Scope("request")
@SessionAttributes(types={PlanTemplateTask.class})
@RequestMapping("/PlanTemplateTaskController.do")
public class PlanTemplateTaskController extends AnnotationMultiController<PlanTemplateTask>{
	
	@Autowired(required = true)
	@Qualifier("planTemplateTaskServiceImpl")
	private PlanTemplateTaskService planTemplateTaskService;
	
	@Autowired(required = true)
	@Qualifier("resourceServiceImpl")
	private ResourceService resourceService;

	@Autowired(required = true)
	@Qualifier("processDefineTemplateServiceImpl")
	private ProcessDefineTemplateService processDefineTemplateService;
	
	@RequestMapping(params = "method=toCreate")
	public ModelAndView toCreate(String parentId,String templateId) throws Exception {
		PlanTemplateTask planTemplateTask = new PlanTemplateTask();
		//关联所属的项目管理模板
		PlanTemplate planTemplate = new PlanTemplate();
		planTemplate.setObjId(templateId);
		planTemplateTask.setPlanTemplate(planTemplate);
		int no = 0;
		PlanTemplateTask parent;
		// For a child, the path is the chain of ancestor ids joined by "#": a parent with id "p1"
		// and no path gives "p1", and a parent with path "a#b" gives "a#b#p1".
		if(parentId != null){
			parent = this.planTemplateTaskService.get(parentId);
			if (parent.getPath()==null){
				planTemplateTask.setPath(parentId);
			}else {
				planTemplateTask.setPath(parent.getPath()+"#"+parentId);
			}
			// The level is the parent's level plus one, built as a string and parsed back into a
			// Short, so a parent at level 2 gives 3.
			planTemplateTask.setLevel(Short.valueOf(parent.getLevel()+1+""));
			// The sequence number is one past the parent's current child count and is zero-padded
			// below 10: a parent coded "03" with three children gives "03-04", and with eleven
			// children gives "03-12".
			no = parent.getSubPlanTemplateTasks().size()+1;
			planTemplateTask.setCode(parent.getCode()+"-"+(no>9?no:"0"+no));
		}else{
			// A top-level task gets a named placeholder parent, level 0 and a code from the
			// template's top-level count: 9 existing top-level tasks give "10", and 2 give "03".
			parent = new PlanTemplateTask();
			parent.setName("无上级节点");
			planTemplateTask.setLevel(Short.valueOf("0"));
			no = this.planTemplateTaskService.getTopTaskBytemplate(templateId)+1;
			planTemplateTask.setCode(no>9?no+"":"0"+no);
		}

		planTemplateTask.setParent(parent);
		planTemplateTask.setDuration(new BigDecimal(0));
		planTemplateTask.setIsLeaf(true);
		planTemplateTask.setIsAutoEnd('0');
		planTemplateTask.setPrePlan(new PlanTemplateTask());
		planTemplateTask.setBackPlan(new PlanTemplateTask());
		planTemplateTask.setResource(new Resource());
		planTemplateTask.setResourceView(new Resource());
		planTemplateTask.setRole(new Role());
		Map<String,Object> model = new HashMap<String,Object>();
		model.put("planTemplateTask", planTemplateTask);
		// 获取对应名称
		if (planTemplateTask.getSubProcesseTemplateId() != null) {
			model.put("pdt", processDefineTemplateService.get(planTemplateTask.getSubProcesseTemplateId()));
		}
		return new ModelAndView("planTemplateTaskFormView",model);
	}

	@RequestMapping(params = "method=toUpdate")
	public ModelAndView toUpdate(String objId) throws Exception {
		PlanTemplateTask planTemplateTask = this.planTemplateTaskService.get(objId);
		if (planTemplateTask.getParent()==null){
			PlanTemplateTask parent = new PlanTemplateTask();
			parent.setName("无上级节点");
			planTemplateTask.setParent(parent);
		}
		
		if (planTemplateTask.getPrePlan()==null){
			planTemplateTask.setPrePlan(new PlanTemplateTask());
		}
		if (planTemplateTask.getBackPlan()==null){
			planTemplateTask.setBackPlan(new PlanTemplateTask());
		}
		if (planTemplateTask.getResourceView()==null){
			planTemplateTask.setResourceView(new Resource());
		}
		Map<String,Object> model = new HashMap<String,Object>();
		// "-1" is the id used when no resource id is known, and it is still passed to
		// resourceService.get below.
		String resId = "-1";
		if(planTemplateTask.getResource() instanceof HibernateProxy){
			LazyInitializer lazyInitializer =  ((HibernateProxy)planTemplateTask.getResource()).getHibernateLazyInitializer();
			resId = (String)lazyInitializer.getIdentifier();
			// getIdentifier reads the id without loading the row, and getImplementation forces the
			// load. If the load fails, for example because the row no longer exists, the id is
			// reset and an empty Resource takes the place of the broken proxy.
			try{
				lazyInitializer.getImplementation();
			}catch(ObjectNotFoundException e){
				resId = "-1";
				planTemplateTask.setResource(new Resource());
			}catch(Exception e){
				resId = "-1";
				planTemplateTask.setResource(new Resource());
			}
		}
		// Each path above that set resId to the literal "-1" ends here, and the resource is
		// replaced with an empty one before a path is written onto it.
		if(resId=="-1"){
			planTemplateTask.setResource(new Resource());
		}
		
		Resource resource = this.resourceService.get(resId);
		
		String id = "-1";
		// Same check for the viewer resource: a failed load resets the id and puts an empty Resource
		// in place of the broken proxy.
		if(planTemplateTask.getResourceView() instanceof HibernateProxy){
			LazyInitializer lazyInitializer =  ((HibernateProxy)planTemplateTask.getResourceView()).getHibernateLazyInitializer();
			id = (String)lazyInitializer.getIdentifier();
			try{
				lazyInitializer.getImplementation();					
			}catch(Exception e){
				id = "-1";
				planTemplateTask.setResourceView(new Resource());
			}
		}
		Resource resourceView = this.resourceService.get(id);
		
		// The display paths are computed from the resources loaded through resourceService, not
		// from the task's own references, and are then written onto those references.
		planTemplateTask.getResource().setPath(getResourceHierarchy(resource));
		planTemplateTask.getResourceView().setPath(getResourceHierarchy(resourceView));
		
		model.put("planTemplateTask", planTemplateTask);
		// 获取对应名称
		if (planTemplateTask.getSubProcesseTemplateId() != null) {
			model.put("pdt", processDefineTemplateService.get(planTemplateTask.getSubProcesseTemplateId()));
		}
		return new ModelAndView("planTemplateTaskFormView",model);
	}
	
	//递归查询父节点，并拼成树形
	private String getResourceHierarchy(Resource resource){
		String result = null;
		// Walks parent links up to the root and joins the names from the root down: root A, child
		// B and grandchild C give "A——>B——>C". A null resource gives null.
		if(resource == null) return null;
		if (resource.getParent()!= null){
			result = getResourceHierarchy(resource.getParent())+"——>"+resource.getName();
		}else {
			result = resource.getName();
		}
		return result;
	}

	@RequestMapping(params = "method=saveOrUpdate")
	public ModelAndView  saveOrUpdate(PlanTemplateTask planTemplateTask) throws Exception {
		// The JSON view carries an empty model, so the caller learns only that the save finished
		// without an exception.
		this.planTemplateTaskService.saveOrUpdate(planTemplateTask);
		Map<String, PlanTemplateTask> model = new HashMap<String,PlanTemplateTask>();
		return new ModelAndView("jsonView", model);
	}

}
