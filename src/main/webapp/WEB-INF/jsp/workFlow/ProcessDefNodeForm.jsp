<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>流程定义节点</title></head><body>
<%@ include file="common.jspf"%>
<c:set var="node" value="${processDefNode}"/>
<c:set var="back" value="/ProcessDefNodeController.do?method=init&processDefId=${node.processDefine.objId}"/>
<h3>流程定义节点</h3>
<form action="/ProcessDefNodeController.do?method=save" method="post" onsubmit="return wfSubmit(this, '${back}')">
<input type="hidden" name="objId" value="${node.objId}">
<input type="hidden" name="processDefine.objId" value="${node.processDefine.objId}">
<table>
<tr><td>序号</td><td><input name="nodeSort" value="${node.nodeSort}"></td></tr>
<tr><td>节点名称</td><td><input name="nodesName" value="${fn:escapeXml(node.nodesName)}"></td></tr>
<tr><td>节点类型</td><td><input name="nodeType" value="${node.nodeType}"> (01 一级，02 二级，03 三级，04 采购中心)</td></tr>
<tr><td>审批类型</td><td><input name="auditType" value="${node.auditType}"> (1 常规审批，2 会签，0 查阅)</td></tr>
<tr><td>节点标志</td><td><input name="nodeSign" value="${node.nodeSign}"> (0 起始，1 中间，2 结束，3 独立)</td></tr>
<%-- 显示名称，也使修改时会话中的节点的角色、部门已加载，可按 role.objId、department.objId 绑定 --%>
<tr><td>角色ID</td><td><input name="role.objId" value="${node.role.objId}"> ${fn:escapeXml(node.role.chName)}</td></tr>
<tr><td>部门ID</td><td><input name="department.objId" value="${node.department.objId}"> ${fn:escapeXml(node.department.name)}</td></tr>
<tr><td>节点链接</td><td><input name="resLink" size="60" value="${fn:escapeXml(node.resLink)}"></td></tr>
<tr><td>扩展参数链接</td><td><input name="extendParamUrl" size="60" value="${fn:escapeXml(node.extendParamUrl)}"></td></tr>
<tr><td>显示待办</td><td><select name="isShowTodo">
	<option value="true">是</option><option value="false" ${node.isShowTodo == false ? 'selected' : ''}>否</option></select></td></tr>
<tr><td>节点描述</td><td><input name="nodeDes" size="60" value="${fn:escapeXml(node.nodeDes)}"></td></tr>
</table>
<input type="submit" value="保存"> <a href="${ctx}${back}">返回</a>
</form>
</body></html>
