<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html>
<head><title>流程进度</title></head>
<body>
<h3>流程进度</h3>
<c:if test="${empty processNodes}"><p>没有流程</p></c:if>
<table border="1">
	<tr><th>步骤</th><th>环节</th><th>状态</th><th>待处理</th></tr>
	<c:forEach items="${processNodes}" var="processNode" varStatus="s">
	<tr>
		<td>${s.count}</td>
		<td><c:out value="${processNode.nodeName}" /></td>
		<td><c:choose>
			<c:when test="${fn:startsWith(processNode['class'], 'pCompleted')}">已完成</c:when>
			<c:when test="${fn:startsWith(processNode['class'], 'pGoing')}">进行中</c:when>
			<c:when test="${fn:startsWith(processNode['class'], 'offline')}">未经过</c:when>
			<c:otherwise>未开始</c:otherwise>
		</c:choose></td>
		<td><c:forEach items="${processNode.nodes}" var="n"><c:out value="${n.name}" /><br /></c:forEach></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
