<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>流程定义模板</title></head><body>
<%@ include file="common.jspf"%>
<h3>流程定义模板</h3>
<a href="${ctx}/">首页</a> | <a href="${ctx}/ProcessDefineTemplateController.do?method=toCreateOrUpdate">新增模板</a>
<table border="1" id="rows">
<tr><th>流程名称</th><th>业务类型</th><th>状态</th><th>流程类型</th><th>待办适配器</th><th>处置结果枚举</th><th>有效</th><th>操作</th></tr>
</table>
<script>
var t = '/ProcessDefineTemplateController.do?method=';
wfList(t + 'list', 'objId,processDefName,bizType,status,processType,waitpTaskAdapter,disposeResultEnum,effective', 'rows', function(row, id) {
	return '<a href="' + ctx + t + 'toCreateOrUpdate&objId=' + id + '">修改</a> '
		+ '<a href="' + ctx + '/ProcessDefNodeTemplateController.do?method=init&processDefId=' + id + '">节点</a> '
		+ '<a href="#" onclick="return wfPost(t + \'validateProcessDefineTemplate\', \'objId=' + id + '\')">校验</a> '
		+ '<a href="' + ctx + t + 'toCopyProcessDefineTemplateFormView&objId=' + id + '">复制</a> '
		+ '<a href="#" onclick="return confirm(\'删除模板及其节点和按钮？\') && wfPost(t + \'removeProcessDefineTempCascadeDelNodeTempCascadeDelNodeFormTemp\', \'objId=' + id + '\')">删除</a>';
});
</script>
</body></html>
