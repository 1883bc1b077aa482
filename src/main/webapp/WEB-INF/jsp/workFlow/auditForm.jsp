<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<h3>审批：<c:out value="${node.nodeName}" /></h3>
<p>业务：<c:out value="${node.processInst.bizName}" />
	| <a href="${ctx}/${node.resLink}${nodeParam.requestStr}">查看业务信息</a>
	<c:if test="${isShowNodeExtendParam && not empty node.extendParamUrl}">| <a href="${ctx}/${node.extendParamUrl}${nodeParam.requestStr}">扩展信息</a></c:if>
	| <a href="${ctx}/WorkFlowController.do?method=loadFlowProcessAuditView&bizType=${nodeParam.bizType}&bizId=${nodeParam.bizId}">流程进度</a>
	| <a href="${ctx}/WorkFlowController.do?method=loadAuditHistoryView&bizType=${nodeParam.bizType}&bizId=${nodeParam.bizId}&qo_bizType=${nodeParam.bizType}&qo_bizId=${nodeParam.bizId}">审批历史</a></p>
<%@ include file="/WEB-INF/jsp/postForm.jspf" %>
<form method="post" action="${ctx}/WorkFlowController.do" onsubmit="return postForm(this, event)"
	data-back="${ctx}/WorkFlowController.do?method=toTodoListView">
	<input type="hidden" name="nodeId" value="${nodeParam.nodeId}" />
	<input type="hidden" name="bizId" value="${nodeParam.bizId}" />
	<input type="hidden" name="bizType" value="${nodeParam.bizType}" />
	<input type="hidden" name="requestStr" value="<c:out value='${nodeParam.requestStr}' />" />
	<input type="hidden" name="relatingId" value="${nodeParam.relatingId}" />
	<p>审批意见：<input type="text" name="auditOpinion" list="languageManages" size="60" />
		<datalist id="languageManages">
			<c:forEach items="${languageManages}" var="language"><option value="<c:out value='${language.content}' />" /></c:forEach>
		</datalist>
		<label><input type="checkbox" name="saveAuditLanguage" value="true" />存为常用语</label></p>
	<c:forEach items="${processDefNodeForms}" var="form">
		<c:if test="${form.formPropertyOperate == 'appointAgent' && form.isShowAuditButton}">
			<p>代理人ID：<input type="text" name="proxyUser.objId" /></p>
		</c:if>
	</c:forEach>
	<p>
	<c:forEach items="${processDefNodeForms}" var="form">
		<c:if test="${form.isShowAuditButton}">
			<button type="submit" formaction="${ctx}/WorkFlowController.do?method=changeWorkFlowInstance&nodeType=${form.formPropertyOperate}&nodeFormId=${form.objId}"<c:if test="${not empty form.onSubmit}"> onclick="<c:out value='${form.onSubmit}' />"</c:if>><c:out value="${form.formPropertyName}" /></button>
		</c:if>
	</c:forEach>
	</p>
</form>
