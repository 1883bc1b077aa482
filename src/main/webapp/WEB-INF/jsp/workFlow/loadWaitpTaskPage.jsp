<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<html>
<head><title>待办任务类别</title></head>
<body>
<h3>待办任务类别</h3>
<table border="1">
	<tr><th>类别</th><th>待办任务（JSON）</th></tr>
	<c:forEach items="${waitpTaskTypeList}" var="type">
	<tr>
		<td><c:out value="${type.name}" /></td>
		<td>
			<form method="get" action="${ctx}/WorkFlowController.do">
				<input type="hidden" name="method" value="loadWaitpTaskList" />
				<input type="hidden" name="processType" value="${type.code}" />
				<input type="hidden" name="columns" value="nodeId,bizId,bizType,bizName,nodeName,url,status,startDate" />
				从 <input type="date" name="startTimeQo" /> 到 <input type="date" name="endTimeQo" />
				第 <input type="number" name="start" value="0" size="4" /> 条起，每页 <input type="number" name="limit" value="20" size="4" /> 条
				<input type="submit" value="查询" />
			</form>
		</td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
