<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<html>
<head><title>我的待办</title></head>
<body>
<h2>我的待办</h2>
<iframe src="${ctx}/WorkFlowController.do?method=loadWaitpTaskPage" width="100%" height="600" frameborder="0"></iframe>
</body>
</html>
