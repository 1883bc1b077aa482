<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>复制流程定义模板</title></head><body>
<%@ include file="common.jspf"%>
<h3>复制流程定义模板：${fn:escapeXml(processDefine.processDefName)}</h3>
<form action="/ProcessDefineTemplateController.do?method=copyProcessDefineTemp" method="post"
	onsubmit="return wfSubmit(this, '/ProcessDefineTemplateController.do?method=init')">
<input type="hidden" name="objId" value="${processDefine.objId}">
<table>
<tr><td>流程名称</td><td><input name="processDefName" value="${fn:escapeXml(processDefine.processDefName)}"></td></tr>
<tr><td>业务类型</td><td><input name="bizType" value="${fn:escapeXml(processDefine.bizType)}"></td></tr>
<tr><td>状态</td><td><select name="status">
	<option value="0" ${processDefine.status == '0' ? 'selected' : ''}>启用</option>
	<option value="1" ${processDefine.status == '1' ? 'selected' : ''}>停用</option></select></td></tr>
<tr><td>流程类型</td><td><input name="processType" value="${fn:escapeXml(processDefine.processType)}"></td></tr>
<tr><td>待办适配器</td><td><input name="waitpTaskAdapter" value="${fn:escapeXml(processDefine.waitpTaskAdapter)}"></td></tr>
<tr><td>处置结果枚举</td><td><input name="disposeResultEnum" value="${fn:escapeXml(processDefine.disposeResultEnum)}"></td></tr>
<tr><td>节点名称</td><td>将 <input name="resNodeName"> 替换为 <input name="tarNodeName">
	<select name="nodeNameReplaceType"><option value="">不替换</option><option value="1">替换匹配部分</option><option value="2">整体替换</option></select></td></tr>
<tr><td>节点链接</td><td>将 <input name="resNodeUrl"> 替换为 <input name="tarNodeUrl">
	<select name="nodeUrlReplaceType"><option value="">不替换</option><option value="1">替换匹配部分</option><option value="2">整体替换</option></select></td></tr>
</table>
<input type="submit" value="复制"> <a href="${ctx}/ProcessDefineTemplateController.do?method=init">返回</a>
</form>
</body></html>
