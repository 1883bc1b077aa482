<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>流程模板节点</title></head><body>
<%@ include file="common.jspf"%>
<c:set var="defId" value="${fn:escapeXml(param.processDefId)}"/>
<c:set var="nodeId" value="${fn:escapeXml(param.nodeId)}"/>
<h3>流程模板节点</h3>
<a href="${ctx}/ProcessDefineTemplateController.do?method=init">流程定义模板</a> |
<a href="${ctx}/ProcessDefNodeTemplateController.do?method=toCreateOrUpdate&processDefId=${defId}">追加节点</a> |
<a href="${ctx}/ProcessDefNodeFormTemplateController.do?method=toWorkFlowRuleExpressionFormView">规则表达式模板</a>
<table border="1" id="nodes">
<tr><th>序号</th><th>节点名称</th><th>节点类型</th><th>审批类型</th><th>节点标志</th><th>角色ID</th><th>部门ID</th><th>链接</th><th>显示待办</th><th>操作</th></tr>
</table>
<script>
var defId = '${defId}', n = '/ProcessDefNodeTemplateController.do?method=';
wfList(n + 'list&qo_processDefine.objId=' + defId, 'objId,nodeSort,nodesName,nodeType,auditType,nodeSign,role.objId,department.objId,resLink,isShowTodo', 'nodes', function(row, id) {
	return '<a href="' + ctx + n + 'toCreateOrUpdate&objId=' + id + '">修改</a> '
		+ '<a href="' + ctx + n + 'toCreateOrUpdate&processDefId=' + defId + '&isSelectAdd=true&preObjId=' + id + '">在后插入</a> '
		+ '<a href="#" onclick="var no = prompt(\'新序号\'); return !no || wfPost(n + \'updateDefNodeNo\', \'nodeNo=\' + no + \'&objId=' + id + '\')">改序号</a> '
		+ '<a href="#" onclick="return wfPost(n + \'copyProcessDefNodeTemplate\', \'objId=' + id + '\')">复制</a> '
		+ '<a href="#" onclick="return confirm(\'删除节点及其按钮，并把后面节点序号前移？\') && wfPost(n + \'removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm\', \'isChangeOtherNodeSort=true&objId=' + id + '\')">删除</a> '
		+ '<a href="#" onclick="return confirm(\'删除节点及其按钮，其它节点序号不变？\') && wfPost(n + \'removeProcessDefNodeTemplateCascadeRemoveProcessDefNodeForm\', \'isChangeOtherNodeSort=false&objId=' + id + '\')">删除(不重排)</a> '
		+ '<a href="' + ctx + n + 'init&processDefId=' + defId + '&nodeId=' + id + '">按钮</a>';
});
</script>
<c:if test="${not empty nodeId}">
<h3>节点按钮与规则</h3>
<a href="${ctx}/ProcessDefNodeFormTemplateController.do?method=toprocessDefNodeFormFormView&nodeId=${nodeId}">新增按钮</a>
<table border="1" id="forms">
<tr><th>序号</th><th>名称</th><th>属性类型</th><th>属性操作</th><th>流转节点序号</th><th>处置结果</th><th>审核结果</th><th>可收回</th><th>规则</th><th>处置结果枚举</th><th>操作</th></tr>
</table>
<script>
var f = '/ProcessDefNodeFormTemplateController.do?method=';
wfList(f + 'list&qo_processDefNode.objId=${nodeId}', 'objId,formPropertyNo,formPropertyName,formPropertyType,formPropertyOperate,processNodeNo,disposeResult,auditResult,isTakeBack,formPropertyRule,processDefNode.processDefine.disposeResultEnum', 'forms', function(row, id) {
	return '<a href="' + ctx + f + 'toprocessDefNodeFormFormView&objId=' + id + '">修改</a> '
		+ '<a href="#" onclick="return confirm(\'删除按钮？\') && wfPost(f + \'removeProcessDefNodeForm\', \'objId=' + id + '\')">删除</a>';
});
</script>
</c:if>
</body></html>
