<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<html>
<head><title>项目管理模板</title></head>
<body>
<%@ include file="/WEB-INF/jsp/postForm.jspf" %>
<h2>项目管理模板</h2>
<p><a href="${ctx}/PlanTemplateController.do?method=toSaveOrUpdate">新增模板</a> | <a href="${ctx}/">返回首页</a></p>
<table border="1" id="rows">
	<tr><th>编号</th><th>名称</th><th>类型(00通用/01指定公司)</th><th>采购方式</th><th>所属公司</th><th>操作</th></tr>
</table>
<script>
var ctx = '${ctx}', url = ctx + '/PlanTemplateController.do';
function esc(v) { return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;'); }
fetch(url + '?method=list&columns=objId,code,name,tempType,type,org.name').then(function (r) { return r.json(); }).then(function (data) {
	data.rows.forEach(function (row) {
		var tr = document.getElementById('rows').insertRow(-1);
		tr.innerHTML = '<td>' + esc(row.code) + '</td><td>' + esc(row.name) + '</td><td>' + esc(row.tempType) + '</td><td>'
			+ esc(row.type) + '</td><td>' + esc(row['org.name']) + '</td><td>'
			+ '<a href="' + url + '?method=toShowDetail&objId=' + row.objId + '">明细</a> '
			+ '<a href="' + url + '?method=toSaveOrUpdate&objId=' + row.objId + '">修改</a> '
			+ '<form method="post" action="' + url + '?method=remove&objId=' + row.objId + '" onsubmit="return postForm(this, event)"><input type="submit" value="删除" /></form></td>';
	});
});
</script>
</body>
</html>
