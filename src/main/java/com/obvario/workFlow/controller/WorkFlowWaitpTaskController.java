/*
 * Spring controller that serves workflow to-do task lists and approval views, answering list
 * requests as JSON and view requests by view name. onList queries any business entity class named
 * in the request, adds an optional date range and lets WorkFlowAPI limit rows to pending or
 * completed tasks. loadWaitpTaskList builds a raw SQL condition so the current user sees only
 * tasks assigned to them directly or through their role, company and department, including
 * countersign tasks. loadFlowProcessAuditView matches a process's definition nodes against its
 * instance's current node number to give each node a CSS class. loadAuditHistoryView lists History
 * records newest first with translated result labels.
 */
package com.obvario.workFlow.controller;

import com.obvario.core.dao.hibernate.query.QueryObject;
import com.obvario.core.dao.hibernate.query.QueryParam;
import com.obvario.core.dao.hibernate.query.QueryProjections;
import com.obvario.core.dao.hibernate.query.QueryWebUtils;
import com.obvario.core.utils.HqlResultConvertUtils;
import com.obvario.core.utils.Page;
import com.obvario.core.web.controller.AnnotationMultiController;
import com.obvario.plugin.acegi.AuthenticationHelper;
import com.obvario.srplatform.auth.domain.Company;
import com.obvario.srplatform.auth.domain.User;
import com.obvario.workFlow.common.WorkFlowAPI;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.domain.History;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.domain.WorkFlowWaitpTask;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.service.ProcessDefNodeFormService;
import com.obvario.workFlow.service.ProcessDefNodeService;
import com.obvario.workFlow.service.ProcessInstanceService;
import com.obvario.workFlow.service.WorkFlowCommonService;
import com.obvario.workFlow.service.WorkFlowWaitpTaskService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * 待办任务Controller类
 * 
 */
@Controller
@Scope("request")
@SessionAttributes(types = ProcessInstance.class)
@RequestMapping(value = "/WorkFlowWaitpTask.do")
public class WorkFlowWaitpTaskController extends AnnotationMultiController<ProcessInstance>{
	@Autowired(required = true)
	@Qualifier("processInstanceServiceImpl")
	private ProcessInstanceService processInstanceService;

	@Autowired(required = true)
	@Qualifier("workFlowCommonServiceImpl")
	private WorkFlowCommonService workFlowCommonService;
	
	@Autowired(required = true)
	@Qualifier("processDefNodeFormServiceImpl")
	private ProcessDefNodeFormService processDefNodeFormService;
	
	@Autowired(required = true)
	@Qualifier("workFlowWaitpTaskServiceImpl")
	private WorkFlowWaitpTaskService workFlowWaitpTaskService;
	
	@Autowired(required = true)
	@Qualifier("processDefNodeServiceImpl")
	private ProcessDefNodeService processDefNodeService;


	/**
	 * 通用数据查询
	 * <p>
	 * 按业务实体类查询待办或已办任务数据(参数:className、relevancyProperty、taskType)
	 */
	@Override
	public Page onList(HttpServletRequest request) throws Exception {
		// The column list stays a comma-separated string until the end, where it is split to key
		// the fields of each converted result row.
		String viewColumnsStr = makeQueryColumns(request);
    	String className = request.getParameter("className");
    	String relevancyProperty = request.getParameter("relevancyProperty");
    	String taskType = request.getParameter("taskType");
    	
    	// Validation must come before Class.forName, which would throw NullPointerException on a
    	// null name; an unknown class name still fails there with ClassNotFoundException.
    	checkParamIsAvailability(className, relevancyProperty, taskType);
		QueryObject qo = QueryWebUtils.getQuery(request, Class.forName(className));
		initQueryColums(request, qo);
		String startTime = request.getParameter("startTimeQo");
		String endTime = request.getParameter("endTimeQo");
		String dateTypePropertyName = request.getParameter("dateTypePropertyName");
		
		// The date range applies only when dateTypePropertyName is given; otherwise startTimeQo
		// and endTimeQo are ignored. Each date is parsed as yyyy-MM-dd to midnight at the start of
		// that day, so the upper bound excludes records later on the end day. An unparseable date
		// throws ParseException out of the method.
		if(qo != null && dateTypePropertyName != null && !"".equals(dateTypePropertyName)){			
			// The query object may have no parameter yet, so one is created to give and() a
			// target.
			if(qo.getQueryParam() == null) qo.setQueryParam(new QueryParam());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if(startTime != null && !"".equals(startTime)) qo.getQueryParam().and(new QueryParam(dateTypePropertyName, ">=",sdf.parse(startTime)));
			if(endTime != null && !"".equals(endTime)) qo.getQueryParam().and(new QueryParam(dateTypePropertyName, "<=",sdf.parse(endTime)));
        }
				
		Page page = prePage(request);
		
		// Adds the pending or completed task restriction to the same query after the user's
		// filters, so paging counts only matching tasks.
		WorkFlowAPI.setWorkFlowSQL(relevancyProperty, taskType, qo);
		
		Page pageData = baseGenericService.findByQuery(qo, true, page.getStart(), page.getPageSize());
		
		String alias = request.getParameter("alias");
		// With no alias parameter, null is passed instead of an array. Enum columns are passed so
		// the converter can map their values.
		pageData.setData(HqlResultConvertUtils.hqlResultConvert(pageData.getData(), viewColumnsStr.split(","), alias!=null?alias.split(","):null, qo.getEntityClass(),new Map[] { getEnumColumns() }));
		return pageData;
	}
	
	/**
	 * 检查参数可用性
	 * @param className 实体类名全路径
	 * @param relevancyProperty 关联工作流文档ID的字段
	 * @param taskType 任务类别  waitpTask|completedTask
	 */
	private void checkParamIsAvailability(String className, String relevancyProperty, String taskType){
		// An empty string counts as missing, just like null.
		if(className == null || "".equals(className)) throw new WorkFlowException("请指定className参数,{业务实体类名}");
    	if(relevancyProperty == null || "".equals(relevancyProperty)) throw new WorkFlowException("请指定relevancyProperty参数,{关联工作流文档ID的字段}");
    	if(taskType == null || "".equals(taskType)) throw new WorkFlowException("请指定taskType参数,{任务类别[waitpTask:待办任务,completedTask:已办任务]}");
    	// taskType must exactly match one of the two values, with case counted.
    	if(!taskType.equals("waitpTask") && !taskType.equals("completedTask")) throw new WorkFlowException("请指定taskType参数,{任务类别[waitpTask:待办任务,completedTask:已办任务]}");
	}
	
	/**
	 * 工作流待办列表视图
	 * @return
	 */
	@RequestMapping(params = { "method=toTodoListView" })
	public ModelAndView toTodoListView(){

		// Returns the view name only; the list data is not loaded here.
		return new ModelAndView("workFlow/waitpTaskList");
	}
	
	/**
	 * 加载待办任务数据
	 * @param request 
	 * @param processType 待办任务类别
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(params = { "method=loadWaitpTaskList" })
	public ModelAndView loadWaitpTaskList(HttpServletRequest request, String processType)throws Exception{
		// processType is required because it is written directly into both task branches of the
		// SQL below.
		if(processType == null || "".equals(processType)) throw new WorkFlowException("获取待办任务数据异常,[processType=null]待办任务类别不能为null");
		
		//转义单引号,防止拼接SQL时注入
		String escapedProcessType = processType.replace("'", "''");
		Map model = new HashMap();
		String viewColumnsStr = makeQueryColumns(request);
		QueryObject qo = QueryWebUtils.getQuery(request, WorkFlowWaitpTask.class);
		String startTime = request.getParameter("startTimeQo");
		String endTime = request.getParameter("endTimeQo");
        // Unlike onList, the date range always filters on startDate. The parameter is always
        // created, because the SQL condition is added to it further down even when no dates are
        // given.
        if(qo.getQueryParam() == null) qo.setQueryParam(new QueryParam());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if(startTime != null && !"".equals(startTime)) qo.getQueryParam().and(new QueryParam("startDate", ">=",sdf.parse(startTime)));
        if(endTime != null && !"".equals(endTime)) qo.getQueryParam().and(new QueryParam("startDate", "<=",sdf.parse(endTime)));
        
        User user = AuthenticationHelper.getCurrentUser();
        // A company ID is required and checked below. A department ID is optional, and its absence
        // widens the role match.
        String thisCompanyId = workFlowCommonService.getThisCompanyIdByUserId(user.getObjId());
        String thisDeptId = workFlowCommonService.getThisDeptIdByUserId(user.getObjId());
        
        //查询条件组装
        if(thisCompanyId == null || "".equals(thisCompanyId)) throw new WorkFlowException("当前用户没有公司ID");
        
        // Builds "ID IN (subquery)" over WF_WAITP_TASK for one process type with two branches:
        // ordinary tasks with no RELATING_ID, and countersign tasks grouped by RELATING_ID. The
        // opening and closing parentheses are spread across many appends, so they must stay
        // balanced when editing.
        StringBuffer sql = new StringBuffer();
        sql.append(" ID IN ( ");
        sql.append(" SELECT ");
        sql.append(" task.ID ");
        sql.append(" FROM ");
        sql.append(" WF_WAITP_TASK task ");
        sql.append(" WHERE ");
        sql.append(" task.PROCESS_TYPE = '").append(escapedProcessType).append("' ");
        sql.append(" AND ( ");
        //非合签任务
        sql.append(" ( ( ");
        // A task with a user assigned matches only that user. The role, company and department
        // checks apply only when EXECUTE_USER_ID is null.
        sql.append(" ( task.EXECUTE_USER_ID IS NOT NULL ");
        sql.append(" AND task.EXECUTE_USER_ID = '").append(user.getObjId()).append("' ");
        sql.append(" ) OR ( ");
        sql.append(" task.EXECUTE_USER_ID IS NULL ");
        sql.append(" AND task.EXECUTE_ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = '").append(user.getObjId()).append("' ) ");
        sql.append(" AND task.EXECUTE_COMPANY_ID = '").append(thisCompanyId).append("' ");
        // When the user has no department, the department is not checked, so role tasks from any
        // department of the company match. When they have one, tasks for that department or with
        // no department match.
        if(thisDeptId != null && !"".equals(thisDeptId)){
        	sql.append(" AND (( ");
        	sql.append(" task.EXECUTE_DEPT_ID = '").append(thisDeptId).append("' ");
        	sql.append(" AND task.EXECUTE_DEPT_ID IS NOT NULL ");
        	sql.append("  ) OR ( ");
        	sql.append(" task.EXECUTE_DEPT_ID IS NULL ");
        	sql.append("  ) )  ");
        }
        sql.append(" )) ");
        sql.append(" AND task.RELATING_ID IS NULL ");//非合签数据
        sql.append(" ) OR ( ");
        //本人执行并且是合签任务的数据
        sql.append(" task.NODE_ID in (   ");
        // row_number over Oracle's rownum numbers the rows in the order they are read, not by any
        // column, so which row of a group counts as first is not fixed by the query.
        sql.append(" SELECT insNode.ID FROM ( SELECT task1.NODE_ID as ID,row_number() over(partition by task1.RELATING_ID order by rownum) as r ");
        sql.append(" FROM ");
        sql.append(" WF_WAITP_TASK task1 ");
        sql.append(" WHERE ");
        sql.append(" task1.RELATING_ID IS NOT NULL ");
        sql.append(" AND task1.PROCESS_TYPE = '").append(escapedProcessType).append("' ");
        sql.append(" AND ( ");
        sql.append(" ( ");
        sql.append(" task1.EXECUTE_USER_ID IS NOT NULL ");
        sql.append(" AND task1.EXECUTE_USER_ID  ='").append(user.getObjId()).append("' ");
        sql.append(" ) OR ( ");
        sql.append(" task1.EXECUTE_USER_ID IS NULL ");
        sql.append(" AND task1.EXECUTE_ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = '").append(user.getObjId()).append("' ) ");
        sql.append(" AND task1.EXECUTE_COMPANY_ID = '").append(thisCompanyId).append("' ");
        // Same optional department rule as the first branch, repeated for the task1 alias.
        if(thisDeptId != null && !"".equals(thisDeptId)){
        	sql.append(" AND (( ");
        	sql.append(" task1.EXECUTE_DEPT_ID = '").append(thisDeptId).append("' ");
        	sql.append(" AND task1.EXECUTE_DEPT_ID IS NOT NULL ");
        	sql.append("  ) OR ( ");
        	sql.append(" task1.EXECUTE_DEPT_ID IS NULL ");
        	sql.append("  ) )  ");
        }
        sql.append(" ) ");
        sql.append(" ) ");
        sql.append(" ) insNode where r=1  ");
        sql.append(" ) ");
        sql.append(" ) ");
        sql.append(" ) ");
        sql.append(" ) ");
        // The whole fragment is ANDed onto the query as one condition, after any date bounds.
        qo.getQueryParam().and(new QueryParam(sql.toString()));
        
        initQueryColums(request, qo);
		
		Page page = prePage(request);
		
		Page pageData = baseGenericService.findByQuery(qo, true, page.getStart(), page.getPageSize());
		
		String alias = request.getParameter("alias");
		// Converts against getPersistClass() rather than the query's entity class.
		pageData.setData(HqlResultConvertUtils.hqlResultConvert(pageData.getData(), viewColumnsStr.split(","), alias!=null?alias.split(","):null, getPersistClass(),new Map[] { getEnumColumns() }));
		// Replaces each row's raw status with its label from WAITP_TASK_STATUS_ENUM in place. A
		// null or empty status is left unchanged.
		Object statusValue;
		for(Map<String, Object> map : pageData.getData()){
			statusValue = map.get("status");
			if(statusValue == null || "".equals(statusValue.toString())) continue;
			map.put("status", WorkFlowEnum.getCN("WAITP_TASK_STATUS_ENUM", statusValue.toString()));
		}
		// endPage fills the model from the page, and jsonView renders that model as the response.
		endPage(model, pageData, request);
		
		return new ModelAndView("jsonView", model);
	}
	
	
	/**
	 * 流程审核进度视图
	 * @param request
	 * @param bizType 业务类型
	 * @param bizId 业务实体ID
	 * @return
	 */
	@RequestMapping(params = { "method=loadFlowProcessAuditView" })
	public ModelAndView loadFlowProcessAuditView(HttpServletRequest request, String bizType, String bizId){
		// If the business has no definition nodes, the model stays empty and the view gets no
		// processNodes.
		Map<String, Object> model = new HashMap<String, Object>(); 
		
		List<ProcessDefNode> defNodes = processDefNodeService.getAllByBizTypeAndBizId(bizType, bizId);
		
		int defNodesCount = defNodes.size();
		
		if(defNodesCount > 0){
			List<Map<String, Object>> processNodes = new ArrayList<Map<String,Object>>(defNodesCount);
			ProcessInstance processInstance = processInstanceService.getProcessInstance(bizType, bizId);
			
			//记录工作流实例已走流程节点
			Map<Integer, String> processInstanceNodeMap = new HashMap<Integer, String>(defNodesCount);
			for(ProcessInstanceNode processInstanceNode : processInstance.getNodeSet()){
				processInstanceNodeMap.put(processInstanceNode.getNodeNo(), processInstanceNode.getObjId());
			}
			
			// Index i is zero-based while node numbers start at 1, so i+1 is compared with
			// getCurrentNodeNo(). Example: with 4 nodes and current node 3, i=0 becomes
			// pCompletedF, i=1 pCompletedC, i=2 pGoingC with pending audit entries, and i=3 keeps
			// pEnd.
			for(int i=0; i<defNodesCount; i++){
				ProcessDefNode defNode = defNodes.get(i);
				Map<String, Object> processNode = new HashMap<String, Object>(); 
				
				// These are default classes for the first and last positions; middle nodes start
				// with none. Later checks overwrite them.
				if(i == 0) processNode.put("class", "pFirst");
				else if(i == defNodesCount -1) processNode.put("class", "pEnd");
				
				//已完成任务
				if((i + 1) < processInstance.getCurrentNodeNo()){
					if( i == 0 ){
						processNode.put("class", "pCompletedF");
					}
					
					if( i > 0 ){
						processNode.put("class", "pCompletedC");
					}
					
					if((i + 1) == defNodesCount && (i + 1) == processInstance.getCurrentNodeNo()){
						processNode.put("class", "pCompletedE");
					}
				}
				if((i + 1) == processInstance.getCurrentNodeNo()){
					//待办任务
					if( i == 0 ){
						processNode.put("class", "pGoingF");
						processNode.put("nodes", getWaitpTaskAuditInfo(defNode, processInstance));
					}
					
					if( i > 0 ){
						processNode.put("class", "pGoingC");
						processNode.put("nodes", getWaitpTaskAuditInfo(defNode, processInstance));
					}
			        
					// When the current node is the last one, status 0 shows it as going with its
					// pending audit entries, and statuses 1 and 2 show it as completed. Any other
					// status keeps the class set just above.
					if((i + 1) == defNodesCount && (i + 1) == processInstance.getCurrentNodeNo()){
						//待办最后一个节点
						if(processInstance.getStatus() == 0){
							processNode.put("class", "pGoingE");
							processNode.put("nodes", getWaitpTaskAuditInfo(defNode, processInstance));
						}
						if(processInstance.getStatus() == 1){
							processNode.put("class", "pCompletedE");
						}
						if(processInstance.getStatus() == 2){
							processNode.put("class", "pCompletedE");
						}
					}
				}
				
				processNode.put("nodeName", defNode.getNodesName());
				processNodes.add(processNode);
			}
			
			//标记未经过的流程节点
		    for(int i = processInstance.getCurrentNodeNo(); i>=1; i--){
		    	String id = processInstanceNodeMap.get(i);
		    	if(id == null){
		    		if(i==1) processNodes.get(i-1).put("class", "offlineF");
		    		else if(i==processInstance.getCurrentNodeNo()) processNodes.get(i-1).put("class", "offlineE");
		    		else processNodes.get(i-1).put("class", "offlineC");
		    	}
				
		    }
			
			model.put("processNodes", processNodes);
		}
		
		return new ModelAndView("workFlow/flowProcessAudit", model);
	}
	
	/**
	 * 获取待办任务审核信息
	 * @param defNode 流程定义节点
	 * @param processInstance 流程实例
	 * @return
	 */
	private List<Map<String, String>> getWaitpTaskAuditInfo(ProcessDefNode defNode, ProcessInstance processInstance){
		// Builds one entry per node returned by findCurrentNodesListTodoAudit, named in the form
		// 待[company - department - user or role] followed by the node name. Returns an empty list
		// when there are none.
		List<Map<String, String>> nodes = new ArrayList<Map<String,String>>(0);
		for(ProcessInstanceNode processInstanceNode : processInstance.findCurrentNodesListTodoAudit()){
			Map<String, String> node = new HashMap<String, String>();
			StringBuffer nameBuilder = new StringBuffer();
			nameBuilder.append("待[");
			// Looks up the company once per pending node to get its display name.
			Company company = workFlowCommonService.get(processInstanceNode.getCompanyId(), Company.class);
			nameBuilder.append(company.getName());
			if(processInstanceNode.getDepartment() != null){
				nameBuilder.append(" - ").append(processInstanceNode.getDepartment().getName());
			}
			// A processing user's employee name takes priority over the role name; only one of the
			// two is shown.
			if(processInstanceNode.getProcessUser() != null){
				nameBuilder.append(" - ").append(processInstanceNode.getProcessUser().getEmp().getName());
			}else if(processInstanceNode.getRole() != null){
				nameBuilder.append(" - ").append(processInstanceNode.getRole().getChName());
			}
			nameBuilder.append("]  ");
			nameBuilder.append(processInstanceNode.getNodeName());
			node.put("name", nameBuilder.toString());
			nodes.add(node);
		}
		return nodes;
	}
	
	/**
	 * 审核流程审核记录视图
	 * @param request 
	 * @param bizId 业务实体ID
	 * @param bizType 业务类型
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(params = { "method=loadAuditHistoryView" })
	public ModelAndView loadAuditHistoryView(HttpServletRequest request, String bizId, String bizType) throws Exception{
		// Projection order must match the names passed to hqlResultConvert, because both use this
		// same array.
		String[] VIEW_COLUMNS = new String[] { "content", "createTime", "createUser.emp.name", "createUser.emp.company.name", "createUser.emp.department.name", "bizName", "disposeResult", "disposeResultEnum", "createTime" };
		Map<String, Object> model = new HashMap<String, Object>();
		// Missing bizId or bizType returns an empty data list without running a query.
		if(bizId == null || "".equals(bizId) || bizType == null || "".equals(bizType)){
			model.put("data", new ArrayList<Map<String,Object>>(0));
		}else{
	        QueryObject qo = QueryWebUtils.getQuery(request, History.class);
	        if(qo.getQueryProjections() == null) qo.setQueryProjections(new QueryProjections());
	        qo.getQueryProjections().setProperty(VIEW_COLUMNS);
	        // Sorts newest first by createTime, and by sort descending when times are equal.
	        qo.getQueryProjections().setOrderProperty(new String[]{"createTime","sort"});
	        qo.getQueryProjections().setDescFlag(new boolean[]{true,true});
	        List data = workFlowCommonService.findByQuery(qo);
			data = HqlResultConvertUtils.hqlResultConvert(data, VIEW_COLUMNS, null, qo.getEntityClass(),new Map[] { getEnumColumns() });
			Object disposeResult;
			Object disposeResultEnum;
			// disposeResultEnum names the enum used to translate disposeResult. Both must be
			// non-empty to add disposeResultCN, and the original fields are kept.
			for(Map<String, Object> map : (List<Map<String, Object>>) data){
				disposeResult = map.get("disposeResult");
				disposeResultEnum = map.get("disposeResultEnum");
				if(disposeResult == null || "".equals(disposeResult.toString())) continue;
				if(disposeResultEnum == null || "".equals(disposeResultEnum.toString())) continue;
				map.put("disposeResultCN", WorkFlowEnum.getCN(disposeResultEnum.toString(), disposeResult.toString()));
			}
			model.put("data", data);
		}
		
		return new ModelAndView("workFlow/auditHistoryList",model);
	}
}
