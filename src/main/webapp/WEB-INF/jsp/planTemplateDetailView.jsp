<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<c:set var="taskUrl" value="${ctx}/PlanTemplateTaskController.do" />
<html>
<head><title>项目管理模板明细</title></head>
<body>
<%@ include file="/WEB-INF/jsp/postForm.jspf" %>
<h2>项目管理模板明细</h2>
<p><a href="${ctx}/PlanTemplateController.do?method=init">模板列表</a>
	| <a href="${ctx}/PlanTemplateController.do?method=toSaveOrUpdate&objId=${planTemplate.objId}">修改模板</a></p>
<table>
	<tr><td>模板编号</td><td><c:out value="${planTemplate.code}" /></td></tr>
	<tr><td>模板名称</td><td><c:out value="${planTemplate.name}" /></td></tr>
	<tr><td>模板类型</td><td><c:out value="${planTemplate.tempType}" /></td></tr>
	<tr><td>采购方式</td><td><c:out value="${planTemplate.type}" /></td></tr>
	<tr><td>所属公司</td><td><c:out value="${planTemplate.org.name}" /></td></tr>
</table>
<h3>模板任务</h3>
<p><a href="${taskUrl}?method=toCreate&templateId=${planTemplate.objId}">新增顶层任务</a></p>
<table border="1">
	<tr><th>任务编号</th><th>任务名称</th><th>任务代码</th><th>层次</th><th>末级</th><th>工期(天)</th><th>自动结束</th><th>操作</th></tr>
	<c:forEach items="${planTemplate.planTemplateTasks}" var="task">
	<tr>
		<td><c:out value="${task.code}" /></td>
		<td><c:out value="${task.name}" /></td>
		<td><c:out value="${task.taskCode}" /></td>
		<td><c:out value="${task.level}" /></td>
		<td>${task.isLeaf ? '是' : '否'}</td>
		<td><c:out value="${task.duration}" /></td>
		<td><c:out value="${task.isAutoEndCN}" /></td>
		<td>
			<a href="${taskUrl}?method=toUpdate&objId=${task.objId}">修改</a>
			<a href="${taskUrl}?method=toCreate&parentId=${task.objId}&templateId=${planTemplate.objId}">新增下级</a>
			<form method="post" action="${taskUrl}?method=remove&objId=${task.objId}" onsubmit="return postForm(this, event)"><input type="submit" value="删除" /></form>
		</td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
