<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html>
<head><title>审批</title></head>
<body>
<%@ include file="auditForm.jsp" %>
<iframe src="${ctx}/${node.resLink}${nodeParam.requestStr}" width="100%" height="400" frameborder="0"></iframe>
</body>
</html>
