<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<c:set var="task" value="${planTemplateTask}" />
<html>
<head><title>项目管理模板任务</title></head>
<body>
<h2>项目管理模板任务</h2>
<p><a href="${ctx}/PlanTemplateController.do?method=toShowDetail&objId=${task.planTemplate.objId}">返回模板明细</a></p>
<%@ include file="/WEB-INF/jsp/postForm.jspf" %>
<form method="post" action="${ctx}/PlanTemplateTaskController.do?method=saveOrUpdate" onsubmit="return postForm(this, event)"
	data-back="${ctx}/PlanTemplateController.do?method=toShowDetail&objId=${task.planTemplate.objId}">
	<input type="hidden" name="parent.objId" value="${task.parent.objId}" />
	<table>
		<tr><td>上级任务</td><td><c:out value="${task.parent.name}" /></td></tr>
		<tr><td>任务编号</td><td><input type="text" name="code" value="<c:out value='${task.code}' />" /> 层次 <c:out value="${task.level}" /></td></tr>
		<tr><td>任务名称</td><td><input type="text" name="name" value="<c:out value='${task.name}' />" /></td></tr>
		<tr><td>任务代码</td><td><input type="text" name="taskCode" value="<c:out value='${task.taskCode}' />" /></td></tr>
		<tr><td>任务类型(01工作流)</td><td><input type="text" name="taskType" value="<c:out value='${task.taskType}' />" />
			值 <input type="text" name="taskTypeValue" value="<c:out value='${task.taskTypeValue}' />" /></td></tr>
		<tr><td>工期(天)</td><td><input type="text" name="duration" value="<c:out value='${task.duration}' />" /></td></tr>
		<tr><td>自动结束</td><td><select name="isAutoEnd">
			<option value="0">否</option>
			<option value="1" ${task.isAutoEnd == '1' ? 'selected' : ''}>是</option>
		</select></td></tr>
		<tr><td>前置任务ID</td><td><input type="text" name="prePlan.objId" value="<c:out value='${task.prePlan.objId}' />" /> <c:out value="${task.prePlan.name}" /></td></tr>
		<tr><td>后置(退回)任务ID</td><td><input type="text" name="backPlan.objId" value="<c:out value='${task.backPlan.objId}' />" /> <c:out value="${task.backPlan.name}" /></td></tr>
		<tr><td>资源ID</td><td><input type="text" name="resource.objId" value="<c:out value='${task.resource.objId}' />" /> <c:out value="${task.resource.path}" /></td></tr>
		<tr><td>查看资源ID</td><td><input type="text" name="resourceView.objId" value="<c:out value='${task.resourceView.objId}' />" /> <c:out value="${task.resourceView.path}" /></td></tr>
		<tr><td>查看资源URL</td><td><input type="text" name="resViewUrl" value="<c:out value='${task.resViewUrl}' />" /></td></tr>
		<tr><td>角色ID</td><td><input type="text" name="role.objId" value="<c:out value='${task.role.objId}' />" /> <c:out value="${task.role.chName}" /></td></tr>
		<tr><td>子流程模板ID</td><td><input type="text" name="subProcesseTemplateId" value="<c:out value='${task.subProcesseTemplateId}' />" /> <c:out value="${pdt.processDefName}" /></td></tr>
		<tr><td>规则表达式</td><td><input type="text" name="rule" value="<c:out value='${task.rule}' />" /></td></tr>
		<tr><td>业务规则ID/名称</td><td><input type="text" name="bizRuleId" value="<c:out value='${task.bizRuleId}' />" />
			<input type="text" name="bizRuleName" value="<c:out value='${task.bizRuleName}' />" /></td></tr>
		<tr><td>服务类名/方法名</td><td><input type="text" name="serviceClassName" value="<c:out value='${task.serviceClassName}' />" />
			<input type="text" name="serviceMethodName" value="<c:out value='${task.serviceMethodName}' />" /></td></tr>
		<tr><td>启动/结束规则类</td><td><input type="text" name="startRuleMethod" value="<c:out value='${task.startRuleMethod}' />" />
			<input type="text" name="endRuleMethod" value="<c:out value='${task.endRuleMethod}' />" /></td></tr>
		<tr><td>图标</td><td><input type="text" name="sysicon" value="<c:out value='${task.sysicon}' />" /></td></tr>
		<tr><td>描述</td><td><textarea name="memo" rows="3" cols="40"><c:out value="${task.memo}" /></textarea></td></tr>
	</table>
	<input type="submit" value="保存" />
</form>
</body>
</html>
