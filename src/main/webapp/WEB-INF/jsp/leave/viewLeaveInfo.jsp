<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<html>
<head><title>请假信息</title></head>
<body>
<h2>请假信息</h2>
<table border="1">
	<tr><td>申请人</td><td><c:out value="${applyUser.empName}" />（<c:out value="${applyUser.userName}" />）</td></tr>
	<tr><td>部门</td><td><c:out value="${applyUser.deptName}" /></td></tr>
	<tr><td>公司</td><td><c:out value="${applyUser.orgName}" /></td></tr>
	<tr><td>开始日期</td><td><fmt:formatDate value="${leave.startDate}" pattern="yyyy-MM-dd" /></td></tr>
	<tr><td>结束日期</td><td><fmt:formatDate value="${leave.endDate}" pattern="yyyy-MM-dd" /></td></tr>
	<tr><td>请假天数</td><td><c:out value="${leave.leaveDays}" /></td></tr>
	<tr><td>请假事由</td><td><c:out value="${leave.reason}" /></td></tr>
	<tr><td>申请时间</td><td><fmt:formatDate value="${leave.createTime}" pattern="yyyy-MM-dd HH:mm" /></td></tr>
</table>
<p>
	<a href="${ctx}/WorkFlowController.do?method=loadFlowProcessAuditView&bizType=Leave&bizId=${leave.objId}">流程进度</a>
	<a href="${ctx}/WorkFlowController.do?method=loadAuditHistoryView&bizType=Leave&bizId=${leave.objId}&qo_bizType=Leave&qo_bizId=${leave.objId}">审批历史</a>
</p>
</body>
</html>
