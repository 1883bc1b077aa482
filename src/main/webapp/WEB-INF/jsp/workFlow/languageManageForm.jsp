<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>常用审批用语</title></head><body>
<%@ include file="common.jspf"%>
<h3>常用审批用语</h3>
<form action="/LanguageManageController.do?method=saveLanguageManage" method="post"
	onsubmit="return wfSubmit(this, '/LanguageManageController.do?method=init')">
<input type="hidden" name="objId" value="${languageManage.objId}">
<textarea name="content" rows="4" cols="60">${fn:escapeXml(languageManage.content)}</textarea><br>
<input type="submit" value="保存"> <a href="${ctx}/LanguageManageController.do?method=init">返回</a>
</form>
</body></html>
