<%-- 站点根"/"：转到首页 /index.do --%>
<jsp:forward page="/index.do" />
