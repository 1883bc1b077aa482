<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<html>
<head><title>待办任务类别</title></head>
<body>
<h3>待办任务类别</h3>
<script>
<%-- 按类别取待办行(JSON)，列出事项及打开审批页的链接 --%>
function loadTasks(form) {
	var table = document.getElementById('tasks_' + form.processType.value);
	fetch('${ctx}/WorkFlowController.do?' + new URLSearchParams(new FormData(form)), {headers: {'Accept': 'application/json'}})
		.then(function(r) { return r.json(); }).then(function(j) {
			while (table.rows.length > 1) table.deleteRow(1);
			(j.rows || []).forEach(function(row) {
				var tr = table.insertRow();
				['bizName', 'nodeName', 'status', 'startDate'].forEach(function(k) { tr.insertCell().textContent = row[k] == null ? '' : row[k]; });
				var a = document.createElement('a');
				a.href = '${ctx}' + row.url; a.target = '_top'; a.textContent = '处理';
				tr.insertCell().appendChild(a);
			});
			form.querySelector('.total').textContent = j.message || ('共 ' + j.total + ' 条');
		});
	return false;
}
</script>
<c:forEach items="${waitpTaskTypeList}" var="type">
	<h4><c:out value="${type.name}" /></h4>
	<form method="get" action="${ctx}/WorkFlowController.do" onsubmit="return loadTasks(this)">
		<input type="hidden" name="method" value="loadWaitpTaskList" />
		<input type="hidden" name="processType" value="${type.code}" />
		<input type="hidden" name="columns" value="nodeId,bizId,bizType,bizName,nodeName,url,status,startDate" />
		从 <input type="date" name="startTimeQo" /> 到 <input type="date" name="endTimeQo" />
		第 <input type="number" name="start" value="0" size="4" /> 条起，每页 <input type="number" name="limit" value="20" size="4" /> 条
		<input type="submit" value="查询" /> <span class="total"></span>
	</form>
	<table border="1" id="tasks_${type.code}">
		<tr><th>事项</th><th>环节</th><th>状态</th><th>到达时间</th><th>操作</th></tr>
	</table>
</c:forEach>
<script>document.querySelectorAll('form').forEach(function(form) { loadTasks(form); });</script>
</body>
</html>
