<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<html>
<head><title>请假申请</title></head>
<body>
<h2>请假申请</h2>
<p>申请人：<c:out value="${user.emp.name}" />
	| <a href="${ctx}/LeaveController.do?method=loadWaitpTaskList">请假待办</a>
	| <a href="${ctx}/WorkFlowController.do?method=toTodoListView">我的待办</a></p>
<%@ include file="/WEB-INF/jsp/postForm.jspf" %>
<form method="post" action="${ctx}/LeaveController.do?method=saveLeaveInfo" onsubmit="return postForm(this, event)">
	<input type="hidden" name="leavePersonId" value="${user.objId}" />
	<table>
		<tr><td>开始日期</td><td><input type="date" name="startDate" /></td></tr>
		<tr><td>结束日期</td><td><input type="date" name="endDate" /></td></tr>
		<tr><td>请假天数</td><td><input type="number" name="leaveDays" /></td></tr>
		<tr><td>请假事由</td><td><textarea name="reason" rows="3" cols="40"></textarea></td></tr>
	</table>
	<input type="submit" value="提交申请" />
</form>
<h3>我的请假申请</h3>
<table border="1">
	<tr><th>开始日期</th><th>结束日期</th><th>天数</th><th>事由</th><th>申请时间</th><th>操作</th></tr>
	<c:forEach items="${leaveInfolist}" var="leave">
	<tr>
		<td><fmt:formatDate value="${leave.startDate}" pattern="yyyy-MM-dd" /></td>
		<td><fmt:formatDate value="${leave.endDate}" pattern="yyyy-MM-dd" /></td>
		<td><c:out value="${leave.leaveDays}" /></td>
		<td><c:out value="${leave.reason}" /></td>
		<td><fmt:formatDate value="${leave.createTime}" pattern="yyyy-MM-dd HH:mm" /></td>
		<td>
			<a href="${ctx}/LeaveController.do?method=viewLeaveInfo&objId=${leave.objId}">查看</a>
			<a href="${ctx}/WorkFlowController.do?method=loadFlowProcessAuditView&bizType=Leave&bizId=${leave.objId}">流程进度</a>
			<a href="${ctx}/WorkFlowController.do?method=loadAuditHistoryView&bizType=Leave&bizId=${leave.objId}&qo_bizType=Leave&qo_bizId=${leave.objId}">审批历史</a>
			<form method="post" action="${ctx}/WorkFlowController.do?method=takeBackProcess" onsubmit="return postForm(this, event)">
				<input type="hidden" name="bizId" value="${leave.objId}" /><input type="hidden" name="bizType" value="Leave" />
				<input type="submit" value="收回" />
			</form>
		</td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
