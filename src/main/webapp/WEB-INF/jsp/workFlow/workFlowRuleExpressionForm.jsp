<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>规则表达式模板</title></head><body>
<%@ include file="common.jspf"%>
<h3>规则表达式模板</h3>
<form action="/ProcessDefNodeFormTemplateController.do?method=saveWorkFlowRuleExpression" method="post"
	onsubmit="return wfSubmit(this)">
<textarea name="expressionContent" rows="30" cols="120">${fn:escapeXml(expressionContent)}</textarea><br>
<input type="submit" value="保存">
</form>
</body></html>
