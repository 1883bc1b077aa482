<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<html>
<head><title>审批历史</title></head>
<body>
<h3>审批历史</h3>
<table border="1">
	<tr><th>环节</th><th>处理人</th><th>公司</th><th>部门</th><th>处理结果</th><th>意见</th><th>时间</th></tr>
	<c:forEach items="${data}" var="history">
	<tr>
		<td><c:out value="${history.bizName}" /></td>
		<td><c:out value="${history['createUser.emp.name']}" /></td>
		<td><c:out value="${history['createUser.emp.company.name']}" /></td>
		<td><c:out value="${history['createUser.emp.department.name']}" /></td>
		<td><c:out value="${history.disposeResultCN}" /></td>
		<td><c:out value="${history.content}" /></td>
		<td><fmt:formatDate value="${history.createTime}" pattern="yyyy-MM-dd HH:mm" /></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
