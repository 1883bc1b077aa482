<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<html>
<head><title>待办事项</title></head>
<body>
<h2>待办事项</h2>
<table border="1">
	<tr><th>事项</th><th>环节</th><th>状态</th><th>到达时间</th><th>操作</th></tr>
	<c:forEach items="${waitpTaskList}" var="task">
	<tr>
		<td><c:out value="${task.bizName}" /></td>
		<td><c:out value="${task.nodeName}" /></td>
		<td><c:choose><c:when test="${task.status == '1'}">待审批</c:when><c:when test="${task.status == '2'}">待查阅</c:when><c:when test="${task.status == '0'}">退回</c:when></c:choose></td>
		<td><fmt:formatDate value="${task.startDate}" pattern="yyyy-MM-dd HH:mm" /></td>
		<td><a href="${ctx}${task.url}">处理</a></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
