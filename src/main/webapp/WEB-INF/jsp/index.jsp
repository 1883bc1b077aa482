<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<html>
<head><title>首页</title></head>
<body>
<h2>首页</h2>
<p>当前用户：<c:out value="${user.emp.name}" /> (<c:out value="${user.usName}" />)
	| 公司：<c:out value="${user.emp.company.name}" />
	| 部门：<c:out value="${user.emp.department.name}" />
	| <a href="${ctx}/logout">退出</a></p>
<h3>功能</h3>
<ul>
<%-- Module entry pages: each module adds its <li> link under its own marker when it joins the build. --%>
<%-- ==== workflow ==== (e.g. ${ctx}/ProcessDefineTemplateController.do?method=init) --%>
<li><a href="${ctx}/ProcessDefineTemplateController.do?method=init">流程定义模板</a></li>
<li><a href="${ctx}/ProcessDefineController.do?method=init">流程定义</a></li>
<li><a href="${ctx}/LanguageManageController.do?method=init">常用审批用语</a></li>
<li><a href="${ctx}/WorkFlowCommonBizController.do?method=getOwnerOrgTree">组织机构树</a></li>
<%-- ==== leave ==== (e.g. ${ctx}/LeaveController.do?method=loadLeaveApplyPage) --%>
<li><a href="${ctx}/LeaveController.do?method=loadLeaveApplyPage">请假申请</a></li>
<li><a href="${ctx}/WorkFlowController.do?method=toTodoListView">我的待办</a></li>
<%-- ==== workplan ==== (e.g. ${ctx}/PlanTemplateController.do?method=init) --%>
<li><a href="${ctx}/PlanTemplateController.do?method=init">项目管理模板</a></li>
</ul>
</body>
</html>
