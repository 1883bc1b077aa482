<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>节点按钮</title></head><body>
<%@ include file="common.jspf"%>
<c:set var="form" value="${processDefNodeForm}"/>
<c:set var="back" value="/ProcessDefNodeTemplateController.do?method=init&processDefId=${form.processDefNode.processDefine.objId}&nodeId=${form.processDefNode.objId}"/>
<h3>节点按钮：${fn:escapeXml(form.processDefNode.nodesName)}</h3>
<form action="/ProcessDefNodeFormTemplateController.do?method=saveProcessDefNodeForm" method="post"
	onsubmit="return wfSubmit(this, '${back}')">
<%@ include file="nodeFormFields.jspf"%>
<input type="submit" value="保存"> <a href="${ctx}${back}">返回</a>
<a href="${ctx}/ProcessDefNodeFormTemplateController.do?method=toWorkFlowRuleExpressionFormView" target="_blank">规则表达式模板</a>
</form>
</body></html>
