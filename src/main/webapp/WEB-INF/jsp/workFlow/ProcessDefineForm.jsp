<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>流程定义</title></head><body>
<%@ include file="common.jspf"%>
<h3>流程定义</h3>
<form action="/ProcessDefineController.do?method=save" method="post"
	onsubmit="return wfSubmit(this, '/ProcessDefineController.do?method=init')">
<input type="hidden" name="objId" value="${processDefine.objId}">
<table>
<tr><td>流程名称</td><td><input name="processDefName" value="${fn:escapeXml(processDefine.processDefName)}"></td></tr>
<tr><td>业务类型</td><td><input name="bizType" value="${fn:escapeXml(processDefine.bizType)}"></td></tr>
<tr><td>业务ID</td><td><input name="bizId" value="${fn:escapeXml(processDefine.bizId)}"></td></tr>
<tr><td>流程实例名称</td><td><input name="processInstanceName" value="${fn:escapeXml(processDefine.processInstanceName)}"></td></tr>
<tr><td>状态</td><td><select name="status">
	<option value="0" ${processDefine.status == '0' ? 'selected' : ''}>启用</option>
	<option value="1" ${processDefine.status == '1' ? 'selected' : ''}>停用</option></select></td></tr>
<tr><td>流程类型</td><td><input name="processType" value="${fn:escapeXml(processDefine.processType)}"></td></tr>
<tr><td>待办适配器</td><td><input name="waitpTaskAdapter" value="${fn:escapeXml(processDefine.waitpTaskAdapter)}"></td></tr>
<tr><td>处置结果枚举</td><td><input name="disposeResultEnum" value="${fn:escapeXml(processDefine.disposeResultEnum)}"></td></tr>
</table>
<input type="submit" value="保存"> <a href="${ctx}/ProcessDefineController.do?method=init">返回</a>
</form>
</body></html>
