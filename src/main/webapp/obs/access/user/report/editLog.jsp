<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The log of a backup user (the form EditLogBean). --%>
<%
    com.ixdaria.cbs.obs.access.user.report.EditLogBean b = (com.ixdaria.cbs.obs.access.user.report.EditLogBean) request.getAttribute("EditLogBean");
    request.setAttribute("reportLists", java.util.Collections.singletonMap("jsp.obs.access.user.report.Log", b.getListLogs()));
%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.report.Log"/> <bean:write name="EditLogBean" property="userID"/></h1>
<jsp:include page="/obs/access/user/report/listTables.jsp" flush="false"/>
</body>
</html>
