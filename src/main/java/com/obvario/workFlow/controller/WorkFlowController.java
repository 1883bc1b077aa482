/*
 * Serves the workflow web endpoints: it lists business records filtered by pending or completed
 * workflow tasks, advances or takes back process instances, prepares audit forms, lists the
 * current user's pending tasks, and renders process progress and audit history. Most handlers take
 * request parameters or a bound NodeParam and resolve a process instance node, either from its id
 * or from a business id and type through WorkFlowAPI. They hand persistence to the injected
 * services and return either a JSON view or a named page with a model map. The audit-form handlers
 * mark nodes as handled and run rule-engine expressions for each node form. The list handlers
 * build a QueryObject from the request, add conditions, page it through baseGenericService and
 * convert the rows into maps.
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
import com.obvario.workFlow.common.BeanUtil;
import com.obvario.workFlow.common.WorkFlowAPI;
import com.obvario.workFlow.common.WorkFlowEnum;
import com.obvario.workFlow.domain.History;
import com.obvario.workFlow.domain.LanguageManage;
import com.obvario.workFlow.domain.ProcessDefNode;
import com.obvario.workFlow.domain.ProcessDefNodeForm;
import com.obvario.workFlow.domain.ProcessInstance;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.domain.WorkFlowWaitpTask;
import com.obvario.workFlow.engine.WorkFlowRuleEngineInstance;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.model.NodeParam;
import com.obvario.workFlow.service.LanguageManageService;
import com.obvario.workFlow.service.ProcessDefNodeFormService;
import com.obvario.workFlow.service.ProcessDefNodeService;
import com.obvario.workFlow.service.ProcessInstanceService;
import com.obvario.workFlow.service.WorkFlowCommonService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * 工作流Controller
 */
@Controller
@Scope("request")
@SessionAttributes(types = ProcessInstance.class)
@RequestMapping("/WorkFlowController.do")
public class WorkFlowController extends AnnotationMultiController<ProcessInstance> {

    /**
     * Loads and saves process instance nodes, applies batch changes and take-backs, and finds a
     * process instance by business type and id.
     */
    @Autowired(required = true)
    @Qualifier("processInstanceServiceImpl")
    private ProcessInstanceService processInstanceService;

    /**
     * Resolves the user's company and department ids, loads Company entities for labels, and runs
     * the audit history query.
     */
    @Autowired(required = true)
    @Qualifier("workFlowCommonServiceImpl")
    private WorkFlowCommonService workFlowCommonService;

    /**
     * Supplies the audit forms configured on a process definition node; the audit pages evaluate
     * rule expressions against each of them.
     */
    @Autowired(required = true)
    @Qualifier("processDefNodeFormServiceImpl")
    private ProcessDefNodeFormService processDefNodeFormService;

    /**
     * Stores audit opinions as reusable phrases and lists the phrases saved by a user for the
     * audit pages.
     */
    @Autowired(required = true)
    @Qualifier("languageManageServiceImpl")
    private LanguageManageService languageManageService;

    /**
     * Lists the definition nodes for a business type and id; the progress view treats list index i
     * as node number i+1.
     */
    @Autowired(required = true)
    @Qualifier("processDefNodeServiceImpl")
    private ProcessDefNodeService processDefNodeService;

    /**
     * 列表查询数据强加业务查询条件
     *
     * @param request 请求信息
     * @return
     * @throws Exception
     */
    @Override
    public Page onList(HttpServletRequest request) throws Exception {
        // The comma-separated column list is kept so that, after the query runs, it can name the
        // keys of each converted row.
        String queryColumns = makeQueryColumns(request);
        String className = request
                .getParameter("className");
        String relevancyProperty = request.getParameter("relevancyProperty"); // 关联工作流文档ID的字段
        String taskType = request.getParameter("taskType");    // 任务类别

        // Rejects the request before any class loading when a parameter is missing or taskType is
        // invalid.
        this.checkParamIsAvailability(className, relevancyProperty, taskType);

        // className must be a fully qualified class name that can be loaded here; otherwise
        // Class.forName throws ClassNotFoundException, which propagates out of onList.
        QueryObject query = QueryWebUtils.getQuery(request, Class.forName(className));
        this.initQueryColums(request, query);
        String startTime = request.getParameter("startTimeQo");//创建开始日期
        String endTime = request.getParameter("endTimeQo");//创建结束日期
        String dateTypePropertyName = request.getParameter("dateTypePropertyName"); // 日期查询类型属性
        if (query != null) {
            // 处理时间范围查询
            if (dateTypePropertyName != null && !"".equals(dateTypePropertyName)) {
                // Creates a root condition when the request supplied none, so that the and() calls
                // below have something to attach to.
                if (query.getQueryParam() == null) {
                    query.setQueryParam(new QueryParam());
                }
                // Both bounds are parsed as yyyy-MM-dd, so a day string becomes midnight at the
                // start of that day; text in another form makes parse throw ParseException.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                if (startTime != null && !"".equals(startTime)) {
                    query.getQueryParam().and(new QueryParam(dateTypePropertyName, ">=", format.parse(startTime)));
                }
                if (endTime != null && !"".equals(endTime)) {
                    query.getQueryParam().and(new QueryParam(dateTypePropertyName, "<=", format.parse(endTime)));
                }
            }
        }
        // Start offset and page size come from the request through prePage.
        Page page = prePage(request);
        // The workflow restriction for relevancyProperty and taskType is added to the same query,
        // so it has to happen before findByQuery runs it.
        WorkFlowAPI.setWorkFlowSQL(relevancyProperty, taskType, query);
        // The page's data is the raw result here; the next step replaces it with converted rows.
        Page pageData = this.baseGenericService.findByQuery(query, true, page.getStart(), page.getPageSize());
        String alias = request.getParameter("alias");
        // Turns each raw row into a map keyed by the requested columns, or by the alias names when
        // alias is given, with enum columns translated through getEnumColumns.
        pageData.setData(HqlResultConvertUtils.hqlResultConvert(pageData.getData(), queryColumns.split(","),
                alias != null ? alias.split(",") : null, query.getEntityClass(),
                new Map[]{this.getEnumColumns()}));
        return pageData;
    }

    /**
     * 验证参数是否可用
     *
     * @param className         业务实体类名
     * @param relevancyProperty 关联工作流文档ID的字段
     * @param taskType          任务类别[waitpTask:待办任务,completedTask:已办任务]
     */
    private void checkParamIsAvailability(String className, String relevancyProperty, String taskType) {
        // Each failed check throws WorkFlowException, so the first missing parameter stops the
        // request; the order of checks is className, relevancyProperty, then taskType.
        if (className == null || "".equals(className)) {
            throw new WorkFlowException("请指定className参数,{业务实体类名}");
        }
        if (relevancyProperty == null || "".equals(relevancyProperty)) {
            throw new WorkFlowException("请指定relevancyProperty参数,{关联工作流文档ID的字段}");
        }
        if (taskType == null || "".equals(taskType)) {
            throw new WorkFlowException("请指定taskType参数,{任务类别[waitpTask:待办任务,completedTask:已办任务]}");
        }
        // Only the two exact, case-sensitive values pass; for example, WaitpTask fails here.
        if (!taskType.equals("waitpTask") && !taskType.equals("completedTask")) {
            throw new WorkFlowException("请指定taskType参数,{任务类别[waitpTask:待办任务,completedTask:已办任务]}");
        }
    }

    /**
     * AJAX变更流程实例
     *
     * @param nodeParam NodeParam
     * @return
     * @throws Exception
     */
    @RequestMapping(params = "method=changeWorkFlowInstance")
    public ModelAndView changeWorkFlowInstance(NodeParam nodeParam, HttpServletRequest request) throws Exception {

        // Boolean.parseBoolean gives true only for the text true in any letter case, so an absent
        // parameter means no phrase is saved.
        boolean isSaveAuditLanguage = Boolean.parseBoolean(request.getParameter("saveAuditLanguage"));
        String nodeParamStr = request.getParameter("nodeParamStr");
        List<NodeParam> nodeParams = new ArrayList<NodeParam>(0);
        // A non-empty JSON array in nodeParamStr takes priority, and the form-bound nodeParam is
        // then ignored; each array element becomes a NodeParam bean.
        if (nodeParamStr != null && !"".equals(nodeParamStr)) {
            JSONArray nodeParamArray = JSONArray.fromObject(nodeParamStr);
            for (int i = 0; i < nodeParamArray.size(); i++) {
                nodeParams.add((NodeParam) JSONObject.toBean((JSONObject) nodeParamArray.get(i), NodeParam.class));
            }
        } else {
            // Without nodeParamStr, only the single form-bound nodeParam is processed.
            nodeParams.add(nodeParam);
        }

        // Every param without a nodeId must carry bizId and bizType; from these the current
        // pending task node is looked up, and its id and requestStr are copied in. If any param
        // can't be resolved, the request fails before anything is saved.
        for (NodeParam param : nodeParams) {
            if (param.getNodeId() == null || "".equals(param.getNodeId())) {
                if (param.getBizId() == null || "".equals(param.getBizId())) {
                    throw new WorkFlowException("param bizId is required!");
                }
                if (param.getBizType() == null || "".equals(param.getBizType())) {
                    throw new WorkFlowException("param bizType is required!");
                }

                String nodeId = WorkFlowAPI.getThisWaitpTaskNodeId(param.getBizId(), param.getBizType());
                if (nodeId != null && !"".equals(nodeId)) {
                    ProcessInstanceNode node = this.processInstanceService.get(nodeId, ProcessInstanceNode.class);
                    param.setNodeId(nodeId);
                    param.setRequestStr(node.getRequestStr());
                    // The continue skips the throw below only when a node id was found.
                    continue;
                }
                throw new WorkFlowException("param nodeId is required!");
            }
        }
        // All params go to the service in one call, and only after every one of them has a node
        // id.
        this.processInstanceService.saveChangeWorkFlowInstance(nodeParams);
        // Only the first param's opinion is stored as a phrase, and only when saveAuditLanguage
        // was true and the opinion is non-empty; in a batch of three, the opinions of the second
        // and third are not saved as phrases.
        if (!nodeParams.isEmpty() && isSaveAuditLanguage && nodeParams.get(0).getAuditOpinion() != null
                && !"".equals(nodeParams.get(0).getAuditOpinion())) {
            LanguageManage languageManage = new LanguageManage();
            languageManage.setContent(nodeParams.get(0).getAuditOpinion());
            languageManage.setCreateTime(new Date());
            // The phrase records the current user as its creator.
            languageManage.setCreateUser(AuthenticationHelper.getCurrentUser(true));
            this.languageManageService.saveLanguage(languageManage);
        }

        // No model data is attached; the caller learns of success only through the absence of an
        // exception.
        return new ModelAndView("jsonView");
    }

    /**
     * AJAX回退审核
     *
     * @param nodeParam    NodeParam
     * @param nodeParamStr 批量回退节点参数
     * @return
     * @throws Exception
     */
    @RequestMapping(params = "method=takeBackProcess")
    public ModelAndView takeBackProcess(NodeParam nodeParam, String nodeParamStr) throws Exception {
        // As in changeWorkFlowInstance, a non-empty JSON array in nodeParamStr wins over the bound
        // nodeParam. A batch uses the list overload of saveTakeBackProcess and a single param uses
        // the other overload. No node id is resolved here, so each param goes to the service
        // exactly as received.
        if (nodeParamStr != null && !"".equals(nodeParamStr)) {
            JSONArray nodeParamArray = JSONArray.fromObject(nodeParamStr);
            List<NodeParam> nodeParams = new ArrayList<NodeParam>();
            for (int i = 0; i < nodeParamArray.size(); i++) {
                NodeParam p = (NodeParam) JSONObject.toBean((JSONObject) nodeParamArray.get(i), NodeParam.class);
                nodeParams.add(p);
            }
            this.processInstanceService.saveTakeBackProcess(nodeParams);
        } else if (nodeParam != null) {
            this.processInstanceService.saveTakeBackProcess(nodeParam);
        }
        return new ModelAndView("jsonView");
    }

    /**
     * 处理审核
     *
     * @param nodeParam NodeParam
     * @return
     */
    @RequestMapping(params = "method=toAudit")
    public ModelAndView toAudit(NodeParam nodeParam) {
        Map<String, Object> model = new HashMap<String, Object>();
        User user = AuthenticationHelper.getCurrentUser(true);

        // A relating id marks every current node of the related instance as handled in one save,
        // and the first node returned becomes the node to open. An empty list leaves nodeId as it
        // was bound.
        if (nodeParam.getRelatingId() != null && !"".equals(nodeParam.getRelatingId())) {
            List<ProcessInstanceNode> list = WorkFlowAPI.getAllCurrentPorcessInstanceNode(nodeParam.getRelatingId());
            for (ProcessInstanceNode node : list) {
                node.setIsDispose(true);
            }
            if (!list.isEmpty()) {
                this.processInstanceService.save(list, ProcessInstanceNode.class);
                // With several current nodes, the one opened is whichever WorkFlowAPI returns
                // first.
                nodeParam.setNodeId(list.get(0).getObjId());
            }
        }

        // Without a node id, the pending node is found from bizId and bizType; if none is found,
        // the request stops.
        if (nodeParam.getNodeId() == null || "".equals(nodeParam.getNodeId())) {
            if (nodeParam.getBizId() == null || "".equals(nodeParam.getBizId())) {
                throw new WorkFlowException("param bizId is required!");
            }
            if (nodeParam.getBizType() == null || "".equals(nodeParam.getBizType())) {
                throw new WorkFlowException("param bizType is required!");
            }
            nodeParam.setNodeId(WorkFlowAPI.getThisWaitpTaskNodeId(nodeParam.getBizId(), nodeParam.getBizType()));
            if (nodeParam.getNodeId() == null || "".equals(nodeParam.getNodeId())) {
                throw new WorkFlowException("param nodeId is required!");
            }
        }
        // The access check uses the resolved node id and runs after the relating-id save above.
        if (!WorkFlowAPI.validateUserIsRequestAuditFormPermissions(user.getObjId(), nodeParam.getNodeId())) {
            throw new WorkFlowException("当前用户不具备流程节点访问权限！");
        }
        ProcessInstanceNode node = this.processInstanceService.get(nodeParam.getNodeId(), ProcessInstanceNode.class);
        // Opening the form marks the node as handled; the save happens only while the flag is
        // false, so opening the form again writes nothing.
        if (!node.getIsDispose()) { // 是否已处理
            node.setIsDispose(true);
            this.processInstanceService.save(node, ProcessInstanceNode.class);
        }
        // The param is refreshed from the stored node and its instance, so any bizId, bizType,
        // requestStr or relatingId sent by the client is replaced by the stored values.
        nodeParam.setNodeId(node.getObjId());
        nodeParam.setBizId(node.getProcessInst().getBizId());
        nodeParam.setBizType(node.getProcessInst().getBizType());
        nodeParam.setRequestStr(node.getRequestStr());
        nodeParam.setRelatingId(node.getProcessInst().getRelatingId());

        // 查询节点的审核表单
        List<ProcessDefNodeForm> processDefNodeForms = this.processDefNodeFormService
                .getAllByProcessDefNodeId(node.getProcessDefNode().getObjId());
        boolean isShowNodeExtendParam = true;
        if (processDefNodeForms != null && !processDefNodeForms.isEmpty()) {
            // Only when the node has forms, requestStr is parsed into the param map and the login
            // user's id and name are added under fixed keys, so the rule expressions below can
            // read them.
            BeanUtil.requestStrToMap(
                    node.getRequestStr(), nodeParam.getParam());
            nodeParam.getParam().put(
                    "THIS_LOGIN_USER_ID", user.getObjId());
            nodeParam.getParam().put(
                    "THIS_LOGIN_USER_NAME",
                    user.getUsName());

            for (ProcessDefNodeForm processDefNodeForm : processDefNodeForms) {
                // The flag starts true, and the extend-param expression is evaluated only while it
                // is still true. The first form that returns false fixes it at false and skips the
                // remaining forms; for example, with results true, false, true the flag ends false
                // and the third expression never runs.
                if (isShowNodeExtendParam) {
                    isShowNodeExtendParam = WorkFlowRuleEngineInstance
                            .executeExpressionIsShowNodeExtendParam(nodeParam,
                                    processDefNodeForm); // 执行是否显示节点扩展参数表达式
                }
                // The audit-button and submit-handler expressions run for every form, whatever the
                // flag is.
                processDefNodeForm
                        .setIsShowAuditButton(WorkFlowRuleEngineInstance
                                .executeExpressionIsShowNodeAuditButton(
                                        nodeParam, processDefNodeForm));
                processDefNodeForm
                        .setOnSubmit(WorkFlowRuleEngineInstance
                                .executeExpressionAuditFormOnSubmit(nodeParam,
                                        processDefNodeForm));// 审核表单提交事件
            }

        }

        // The list may be null or empty here, and isShowNodeExtendParam is then still true.
        model.put("processDefNodeForms", processDefNodeForms);
        model.put("isShowNodeExtendParam", isShowNodeExtendParam);
        model.put("nodeParam", nodeParam);
        // These are the user's saved audit phrases, the same kind changeWorkFlowInstance stores.
        model.put("languageManages", this.languageManageService.getAllByUserId(user.getObjId()));
        model.put("node", node);
        return new ModelAndView("workFlow/auditForm", model);
    }

    /**
     * 加载审核页面
     *
     * @param nodeParam NodeParam
     * @return
     */
    @RequestMapping(params = "method=loadAuditPage")
    public ModelAndView loadAuditPage(NodeParam nodeParam) {
        // Runs the same steps as toAudit but renders workFlow/loadAuditPage instead of
        // workFlow/auditForm, so a change to node resolution or rule evaluation in one method has
        // to be made in both to keep the pages alike.
        Map<String, Object> model = new HashMap<String, Object>();
        User user = AuthenticationHelper.getCurrentUser(true);

        // The relating id takes priority over a bound nodeId, because the first current node
        // overwrites it.
        if (nodeParam.getRelatingId() != null && !"".equals(nodeParam.getRelatingId())) {
            List<ProcessInstanceNode> list = WorkFlowAPI.getAllCurrentPorcessInstanceNode(nodeParam.getRelatingId());
            for (ProcessInstanceNode node : list) {
                node.setIsDispose(true);
            }
            if (!list.isEmpty()) {
                this.processInstanceService.save(list, ProcessInstanceNode.class);
                nodeParam.setNodeId(list.get(0).getObjId());
            }
        }

        if (nodeParam.getNodeId() == null || "".equals(nodeParam.getNodeId())) {
            if (nodeParam.getBizId() == null || "".equals(nodeParam.getBizId())) {
                throw new WorkFlowException("param bizId is required!");
            }
            if (nodeParam.getBizType() == null || "".equals(nodeParam.getBizType())) {
                throw new WorkFlowException("param bizType is required!");
            }
            nodeParam.setNodeId(WorkFlowAPI.getThisWaitpTaskNodeId(nodeParam.getBizId(), nodeParam.getBizType()));
            if (nodeParam.getNodeId() == null || "".equals(nodeParam.getNodeId())) {
                throw new WorkFlowException("param nodeId is required!");
            }
        }
        // The access check runs after any relating-id save above.
        if (!WorkFlowAPI.validateUserIsRequestAuditFormPermissions(user.getObjId(), nodeParam.getNodeId())) {
            throw new WorkFlowException("当前用户不具备流程节点访问权限！");
        }
        ProcessInstanceNode node = this.processInstanceService.get(nodeParam.getNodeId(), ProcessInstanceNode.class);
        // The node is saved only on its first opening.
        if (!node.getIsDispose()) { // 是否已处理
            node.setIsDispose(true);
            this.processInstanceService.save(node, ProcessInstanceNode.class);
        }
        nodeParam.setNodeId(node.getObjId());
        nodeParam.setBizId(node.getProcessInst().getBizId());
        nodeParam.setBizType(node.getProcessInst().getBizType());
        nodeParam.setRequestStr(node.getRequestStr());
        nodeParam.setRelatingId(node.getProcessInst().getRelatingId());

        // 查询节点的审核表单
        List<ProcessDefNodeForm> processDefNodeForms = this.processDefNodeFormService
                .getAllByProcessDefNodeId(node.getProcessDefNode().getObjId());
        boolean isShowNodeExtendParam = true;
        // The param map is filled only when forms exist, because only the form expressions read
        // it.
        if (processDefNodeForms != null && !processDefNodeForms.isEmpty()) {
            BeanUtil.requestStrToMap(node.getRequestStr(), nodeParam.getParam());
            nodeParam.getParam().put("THIS_LOGIN_USER_ID", user.getObjId());
            nodeParam.getParam().put("THIS_LOGIN_USER_NAME", user.getUsName());
            for (ProcessDefNodeForm processDefNodeForm : processDefNodeForms) {
                // Once one form returns false, the remaining forms' extend-param expressions are
                // skipped.
                if (isShowNodeExtendParam) {
                    isShowNodeExtendParam = WorkFlowRuleEngineInstance
                            .executeExpressionIsShowNodeExtendParam(nodeParam,
                                    processDefNodeForm); // 执行是否显示节点扩展参数表达式
                }
                processDefNodeForm
                        .setIsShowAuditButton(WorkFlowRuleEngineInstance
                                .executeExpressionIsShowNodeAuditButton(nodeParam, processDefNodeForm));
                processDefNodeForm.setOnSubmit(WorkFlowRuleEngineInstance
                        .executeExpressionAuditFormOnSubmit(nodeParam, processDefNodeForm));// 审核表单提交事件
            }
        }
        model.put("processDefNodeForms", processDefNodeForms);
        model.put("isShowNodeExtendParam", isShowNodeExtendParam);
        model.put("nodeParam", nodeParam);
        model.put("languageManages", this.languageManageService.getAllByUserId(user.getObjId()));
        model.put("node", node);
        return new ModelAndView("workFlow/loadAuditPage", model);
    }

    /**
     * 加载我的待办任务主页面
     *
     * @return ModelAndView
     */
    @RequestMapping(params = "method=toTodoListView")
    public ModelAndView toTodoListView() {
        // Renders the page with no model attached.
        return new ModelAndView("workFlow/waitpTaskList");
    }

    /**
     * 加载我的待办任务页面及待办任务类别
     *
     * @return ModelAndView
     */
    @RequestMapping(params = "method=loadWaitpTaskPage")
    public ModelAndView loadWaitpTaskPage() {
        Map<String, Object> model = new HashMap<String, Object>();
        // The task categories are read from the WORK_FLOW_WAITP_TASK_TYPE enum through
        // BeanUtil.getEnumList.
        model.put("waitpTaskTypeList", BeanUtil.getEnumList(WorkFlowEnum.WORK_FLOW_WAITP_TASK_TYPE));
        return new ModelAndView("workFlow/loadWaitpTaskPage", model);
    }

    /**
     * 加载个人待办信息
     *
     * @param request     请求信息
     * @param processType 流程类别
     * @return ModelAndView
     * @throws Exception
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @RequestMapping(params = "method=loadWaitpTaskList")
    public ModelAndView loadWaitpTaskList(HttpServletRequest request, String processType) throws Exception {
        // processType is required because it is spliced into both task selects below.
        if (processType == null || "".equals(processType)) {
            throw new WorkFlowException("获取待办任务数据异常,[processType=null]待办任务类别不能为null");
        }
        // 转义单引号，防止拼接SQL被注入
        String safeProcessType = processType.replace("'", "''");
        Map model = new HashMap();
        String queryColumns = this.makeQueryColumns(request);
        QueryObject query = QueryWebUtils.getQuery(request,
                WorkFlowWaitpTask.class);
        String startTime = request.getParameter("startTimeQo");//创建开始日期
        String endTime = request.getParameter("endTimeQo");//创建结束日期
        // Unlike onList, the date bounds always apply to the task's startDate and need no
        // property-name parameter.
        if (query.getQueryParam() == null) {
            query.setQueryParam(new QueryParam());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (startTime != null && !"".equals(startTime)) {
            query.getQueryParam().and(new QueryParam("startDate", ">=", format.parse(startTime)));
        }
        if (endTime != null && !"".equals(endTime)) {
            query.getQueryParam().and(new QueryParam("startDate", "<=", format.parse(endTime)));
        }
        User user = AuthenticationHelper.getCurrentUser();
        // A user with no company stops the request, while a user with no department just drops the
        // department filter below.
        String companyId = this.workFlowCommonService.getThisCompanyIdByUserId(user.getObjId());
        String deptId = this.workFlowCommonService.getThisDeptIdByUserId(user.getObjId());
        if (companyId == null || "".equals(companyId)) {
            throw new WorkFlowException("当前用户没有公司ID");
        }
        // The raw condition keeps tasks of this processType that are assigned to the user and are
        // either unlinked (RELATING_ID null) or the first row of their RELATING_ID group. A task
        // is assigned to the user when EXECUTE_USER_ID equals the user id, or when it has no user
        // but a role the user holds in AUTH_USER_ROLE, in the user's company.
        StringBuffer sql = new StringBuffer();
        sql.append(" ID IN ( ");
        sql.append(" SELECT ");
        sql.append(" task.ID ");
        sql.append(" FROM ");
        sql.append(" WF_WAITP_TASK task ");
        sql.append(" WHERE ");
        sql.append(" task.PROCESS_TYPE = '").append(safeProcessType).append("' ");
        sql.append(" AND ( ");
        sql.append(" ( ( ");
        sql.append(" ( task.EXECUTE_USER_ID IS NOT NULL ");
        sql.append(" AND task.EXECUTE_USER_ID = '").append(user.getObjId()).append("' ");
        sql.append(" ) OR ( ");
        sql.append(" task.EXECUTE_USER_ID IS NULL ");
        sql.append(" AND task.EXECUTE_ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = '").append(user.getObjId()).append("' ) ");
        sql.append(" AND task.EXECUTE_COMPANY_ID = '").append(companyId).append("' ");
        // With department D, a role task passes if its department is D or null; a user without a
        // department is matched regardless of the task's department.
        if (deptId != null && !"".equals(deptId)) {
            sql.append(" AND (( ");
            sql.append(" task.EXECUTE_DEPT_ID = '").append(deptId).append("' ");
            sql.append(" AND task.EXECUTE_DEPT_ID IS NOT NULL ");
            sql.append("  ) OR ( ");
            sql.append(" task.EXECUTE_DEPT_ID IS NULL ");
            sql.append("  ) )  ");
        }
        sql.append(" )) ");
        // Unlinked tasks are listed once for each matching row.
        sql.append(" AND task.RELATING_ID IS NULL ");
        sql.append(" ) OR ( ");
        sql.append(" task.NODE_ID in (   ");
        // row_number partitioned by RELATING_ID keeps one node per related group (r=1), so pending
        // tasks that share a relating id appear as a single row; the row kept follows rownum
        // order.
        sql.append(" SELECT insNode.ID FROM ( SELECT task1.NODE_ID as ID,row_number() over(partition by task1.RELATING_ID order by rownum) as r ");
        sql.append(" FROM ");
        sql.append(" WF_WAITP_TASK task1 ");
        sql.append(" WHERE ");
        sql.append(" task1.RELATING_ID IS NOT NULL ");
        sql.append(" AND task1.PROCESS_TYPE = '").append(safeProcessType).append("' ");
        sql.append(" AND ( ");
        sql.append(" ( ");
        // Repeats the same user, role, company and department test for the linked tasks, under the
        // alias task1.
        sql.append(" task1.EXECUTE_USER_ID IS NOT NULL ");
        sql.append(" AND task1.EXECUTE_USER_ID  ='").append(user.getObjId()).append("' ");
        sql.append(" ) OR ( ");
        sql.append(" task1.EXECUTE_USER_ID IS NULL ");
        sql.append(" AND task1.EXECUTE_ROLE_ID IN ( SELECT userRole.ROL_ID FROM AUTH_USER_ROLE userRole WHERE userRole.USR_ID = '").append(user.getObjId()).append("' ) ");
        sql.append(" AND task1.EXECUTE_COMPANY_ID = '").append(companyId).append("' ");
        if (deptId != null && !"".equals(deptId)) {
            sql.append(" AND (( ");
            sql.append(" task1.EXECUTE_DEPT_ID = '").append(deptId).append("' ");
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
        // The whole text is added as one raw condition, combined by AND with the request and date
        // conditions.
        query.getQueryParam().and(new QueryParam(sql.toString()));
        this.initQueryColums(request, query);
        Page page = this.prePage(request);
        Page pageData = this.baseGenericService.findByQuery(query, true,
                page.getStart(), page.getPageSize());
        String alias = request.getParameter("alias");
        // Rows are converted against getPersistClass() and keyed by the requested columns or
        // aliases.
        pageData.setData(HqlResultConvertUtils.hqlResultConvert(
                pageData.getData(), queryColumns.split(","),
                alias != null ? alias.split(",") : null, this
                        .getPersistClass(), new Map[] { this.getEnumColumns() }));
        // Replaces each non-empty status code with its display name from WAITP_TASK_STATUS_ENUM;
        // null or empty statuses are left as they are.
        for (Map<String, Object> data : (List<Map<String, Object>>) pageData
                .getData()) {
            Object status = data.get("status");
            if (status != null && !"".equals(status.toString())) {
                data.put("status", WorkFlowEnum.getCN("WAITP_TASK_STATUS_ENUM", status.toString()));
            }
        }
        // endPage fills the model from pageData and the request before the JSON view is returned.
        this.endPage(model, pageData, request);
        return new ModelAndView("jsonView", model);
    }

    /**
     * 加载流程审核视图
     *
     * @param request 请求
     * @param bizType 业务类型
     * @param bizId   业务ID
     * @return ModelAndView
     */
    @RequestMapping(params = "method=loadFlowProcessAuditView")
    public ModelAndView loadFlowProcessAuditView(HttpServletRequest request, String bizType, String bizId) {
        Map<String, Object> model = new HashMap<String, Object>();
        // List position stands for node number: index i is node i+1, which the current-node
        // comparisons and the offline loop below rely on.
        List<ProcessDefNode> defNodes = this.processDefNodeService.getAllByBizTypeAndBizId(bizType, bizId);
        int defNodesCount = defNodes.size();
        // With no definition nodes, the model gets no processNodes entry and the instance is never
        // loaded.
        if (defNodesCount > 0) {
            List<Map<String, Object>> processNodes = new ArrayList<Map<String, Object>>(defNodesCount);
            // The instance is used without a null check, so it has to exist for the given type and
            // id whenever definition nodes exist.
            ProcessInstance processInstance = this.processInstanceService.getProcessInstance(bizType, bizId);
            // Maps each instance node's number to its id; when several nodes share a number the
            // last one iterated wins, which only affects the null test below.
            Map<Integer, String> processInstanceNodeMap = new HashMap<Integer, String>(defNodesCount);
            for (ProcessInstanceNode processInstanceNode : processInstance.getNodeSet()) {
                processInstanceNodeMap.put(processInstanceNode.getNodeNo(), processInstanceNode.getObjId());
            }
            for (int i = 0; i < defNodesCount; i++) {
                ProcessDefNode defNode = defNodes.get(i);
                Map<String, Object> processNode = new HashMap<String, Object>();
                // A node's display class is set by later rules overriding earlier ones: first its
                // position (pFirst, pEnd), then completed, then going, then offline.
                if (i == 0) {
                    processNode.put("class", "pFirst");
                } else if (i == (defNodesCount - 1)) {
                    processNode.put("class", "pEnd");
                }
                // Nodes before the current one count as completed; with current node 3, indexes 0
                // and 1 become pCompletedF and pCompletedC.
                if ((i + 1) < processInstance.getCurrentNodeNo().intValue()) {
                    if (i == 0) {
                        processNode.put("class", "pCompletedF");
                    }
                    if (i > 0) {
                        processNode.put("class", "pCompletedC");
                    }
                    if ((i + 1) == defNodesCount && (i + 1) == processInstance.getCurrentNodeNo().intValue()) {
                        processNode.put("class", "pCompletedE");
                    }
                }
                // The current node counts as going and carries the list of pending audits. At the
                // last definition node, instance status 0 keeps it going, while 1 or 2 switches
                // the class to pCompletedE and leaves the nodes entry set just above in place.
                if ((i + 1) == processInstance.getCurrentNodeNo().intValue()) {
                    if (i == 0) {
                        processNode.put("class", "pGoingF");
                        processNode.put("nodes", this.getWaitpTaskAuditInfo(defNode, processInstance));
                    }
                    if (i > 0) {
                        processNode.put("class", "pGoingC");
                        processNode.put("nodes", this.getWaitpTaskAuditInfo(defNode, processInstance));
                    }
                    if ((i + 1) == defNodesCount && (i + 1) == processInstance.getCurrentNodeNo().intValue()) {
                        if (processInstance.getStatus() == 0) {
                            processNode.put("class", "pGoingE");
                            processNode.put("nodes", this.getWaitpTaskAuditInfo(defNode, processInstance));
                        }
                        if (processInstance.getStatus() == 1) {
                            processNode.put("class", "pCompletedE");
                        }
                        if (processInstance.getStatus() == 2) {
                            processNode.put("class", "pCompletedE");
                        }
                    }
                }
                processNode.put("nodeName", defNode.getNodesName());
                processNodes.add(processNode);
            }
            // Walks node numbers from the current one down to 1; a number with no instance node
            // gets an offline class: F for node 1, E for the current node, C otherwise. With
            // current node 3 and no node numbered 2, index 1 becomes offlineC. currentNodeNo must
            // not exceed the number of definition nodes, or processNodes.get throws.
            for (int i = processInstance.getCurrentNodeNo(); i >= 1; i--) {
                String id = processInstanceNodeMap.get(i);
                if (id == null) {
                    if (i == 1) {
                        processNodes.get(i - 1).put("class", "offlineF");
                    } else if (i == processInstance.getCurrentNodeNo().intValue()) {
                        processNodes.get(i - 1).put("class", "offlineE");
                    } else {
                        processNodes.get(i - 1).put("class", "offlineC");
                    }
                }
            }
            model.put("processNodes", processNodes);
        }
        return new ModelAndView("workFlow/flowProcessAudit", model);
    }

    /**
     * 获取待审核人员信息
     *
     * @param defNode         流程定义节点实体类
     * @param processInstance ProcessInstance
     * @return List<Map<String, String>>
     */
    private List<Map<String, String>> getWaitpTaskAuditInfo(ProcessDefNode defNode, ProcessInstance processInstance) {
        List<Map<String, String>> nodes = new ArrayList<Map<String, String>>(0);
        // The entries come from the instance's current nodes awaiting audit, one map per node with
        // a single name key.
        for (ProcessInstanceNode processInstanceNode : processInstance.findCurrentNodesListTodoAudit()) {
            Map<String, String> node = new HashMap<String, String>();
            StringBuffer str = new StringBuffer();
            // Each label reads 待[company - department - person or role] followed by the node name.
            // The department is added when present, then the processing user's employee name,
            // otherwise the role's getChName; for example, company X with role R and no department
            // gives 待[X - R] followed by the node name.
            str.append("待[").append(this.workFlowCommonService.get(processInstanceNode.getCompanyId(),
                    Company.class).getName());
            if (processInstanceNode.getDepartment() != null) {
                str.append(" - ").append(processInstanceNode.getDepartment().getName());
            }
            if (processInstanceNode.getProcessUser() != null) {
                str.append(" - ").append(processInstanceNode.getProcessUser().getEmp().getName());
            } else if (processInstanceNode.getRole() != null) {
                str.append(" - ").append(processInstanceNode.getRole().getChName());
            }
            str.append("]  ").append(processInstanceNode.getNodeName());
            node.put("name", str.toString());
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * 获取审核历史记录
     *
     * @param request 请求
     * @param bizId   业务ID
     * @param bizType 业务类型
     * @return ModelAndView
     * @throws Exception
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @RequestMapping(params = "method=loadAuditHistoryView")
    public ModelAndView loadAuditHistoryView(HttpServletRequest request, String bizId, String bizType) throws Exception {
        // These names serve as the projection and as the keys of each converted map; the dotted
        // paths reach the creator's employee, company and department.
        String[] queryColumns = new String[] { "content", "createTime",
                "createUser.emp.name", "createUser.emp.company.name",
                "createUser.emp.department.name", "bizName", "disposeResult",
                "disposeResultEnum", "createTime" };
        Map<String, Object> model = new HashMap<String, Object>();
        // Both bizId and bizType must be non-empty, or an empty list is rendered without querying;
        // they only gate the query, which QueryWebUtils builds from the request.
        if (bizId != null && !"".equals(bizId) && bizType != null && !"".equals(bizType)) {
            QueryObject query = QueryWebUtils.getQuery(request, History.class);
            // Projections are created when absent so the columns and order can be set on them.
            if (query.getQueryProjections() == null) {
                query.setQueryProjections(new QueryProjections());
            }
            query.getQueryProjections().setProperty(queryColumns);
            // The newest entries come first, with sort descending as the tie-breaker when
            // createTime is equal.
            query.getQueryProjections().setOrderProperty(new String[] { "createTime", "sort" });
            query.getQueryProjections().setDescFlag(new boolean[] { true, true });

            // No start or size is passed here, unlike the paged list handlers.
            List data = this.workFlowCommonService.findByQuery(query);
            data = HqlResultConvertUtils.hqlResultConvert(data, queryColumns,
                    null, query.getEntityClass(),
                    new Map[] { this.getEnumColumns() });
            // disposeResultEnum names the enum to look up and disposeResult gives the code, so
            // each row can use a different enum; the label goes into disposeResultCN only when
            // both values are non-empty.
            for (Map<String, Object> history : (List<Map<String, Object>>) data) {
                Object disposeResult = history.get("disposeResult");
                Object disposeResultEnum = history.get("disposeResultEnum");
                if (disposeResult != null && !"".equals(disposeResult.toString()) && disposeResultEnum != null && !"".equals(disposeResultEnum.toString())) {
                    history.put("disposeResultCN", WorkFlowEnum.getCN(
                            disposeResultEnum.toString(), disposeResult.toString()));
                }
            }
            model.put("data", data);
        } else {
            // Without both parameters the page still gets a data entry, so it always receives a
            // list.
            model.put("data", new ArrayList(0));
        }
        return new ModelAndView("workFlow/auditHistoryList", model);
    }
}
