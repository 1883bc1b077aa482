<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>流程定义</title></head><body>
<%@ include file="common.jspf"%>
<h3>流程定义（按业务记录复制的流程）</h3>
<a href="${ctx}/">首页</a> | <a href="${ctx}/ProcessDefineController.do?method=toCreateOrUpdate">新增流程定义</a>
<table border="1" id="rows">
<tr><th>流程名称</th><th>业务类型</th><th>业务ID</th><th>流程实例名称</th><th>状态</th><th>流程类型</th><th>待办适配器</th><th>处置结果枚举</th><th>操作</th></tr>
</table>
<script>
var d = '/ProcessDefineController.do?method=';
wfList(d + 'list', 'objId,processDefName,bizType,bizId,processInstanceName,status,processType,waitpTaskAdapter,disposeResultEnum', 'rows', function(row, id) {
	return '<a href="' + ctx + d + 'toCreateOrUpdate&objId=' + id + '">修改</a> '
		+ '<a href="' + ctx + '/ProcessDefNodeController.do?method=init&processDefId=' + id + '">节点</a> '
		+ '<a href="#" onclick="return confirm(\'删除流程定义及其节点和按钮？\') && wfPost(d + \'removeProcessDefineCascadeDelNodeCascadeDelNodeForm\', \'objId=' + id + '\')">删除</a>';
});
</script>
</body></html>
