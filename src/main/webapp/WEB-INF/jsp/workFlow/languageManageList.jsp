<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>常用审批用语</title></head><body>
<%@ include file="common.jspf"%>
<h3>常用审批用语</h3>
<a href="${ctx}/">首页</a> | <a href="${ctx}/LanguageManageController.do?method=toLanguageManageFormView">新增</a> |
<a href="#" onclick="var ids = []; document.querySelectorAll('input[name=sel]:checked').forEach(function(c) { ids.push(c.value); });
	return ids.length == 0 || confirm('删除所选用语？') && wfPost(l + 'deleteLanguageManage', 'objId=' + ids.join(','))">删除所选</a>
<table border="1" id="rows">
<tr><th>用语</th><th>创建时间</th><th>操作</th></tr>
</table>
<script>
var l = '/LanguageManageController.do?method=';
wfList(l + 'list&qo_createUser.objId=${userId}', 'objId,content,createTime', 'rows', function(row, id) {
	return '<input type="checkbox" name="sel" value="' + id + '"> '
		+ '<a href="' + ctx + l + 'toLanguageManageFormView&objId=' + id + '">修改</a> '
		+ '<a href="#" onclick="return confirm(\'删除？\') && wfPost(l + \'deleteLanguageManage\', \'objId=' + id + '\')">删除</a>';
});
</script>
</body></html>
