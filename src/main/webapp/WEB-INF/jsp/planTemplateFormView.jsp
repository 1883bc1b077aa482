<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<html>
<head><title>项目管理模板</title></head>
<body>
<h2>项目管理模板</h2>
<p><a href="${ctx}/PlanTemplateController.do?method=init">模板列表</a></p>
<%@ include file="/WEB-INF/jsp/postForm.jspf" %>
<form method="post" action="${ctx}/PlanTemplateController.do?method=savePlanTemplate" onsubmit="return postForm(this, event)"
	data-back="${ctx}/PlanTemplateController.do?method=init">
	<table>
		<tr><td>模板编号</td><td><input type="text" name="code" value="<c:out value='${planTemplate.code}' />" /></td></tr>
		<tr><td>模板名称</td><td><input type="text" name="name" value="<c:out value='${planTemplate.name}' />" /></td></tr>
		<tr><td>模板类型</td><td><select name="tempType">
			<option value="00" ${planTemplate.tempType == '00' ? 'selected' : ''}>通用模板</option>
			<option value="01" ${planTemplate.tempType == '01' ? 'selected' : ''}>指定公司模板</option>
		</select></td></tr>
		<tr><td>采购方式</td><td><input type="text" name="type" value="<c:out value='${planTemplate.type}' />" /></td></tr>
		<tr><td>所属公司ID（指定公司模板）</td><td><input type="text" name="org.objId" value="<c:out value='${planTemplate.org.objId}' />" />
			<c:out value="${planTemplate.org.name}" /></td></tr>
	</table>
	<input type="submit" value="保存" />
</form>
</body>
</html>
