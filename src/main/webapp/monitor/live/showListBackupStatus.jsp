<%@ page contentType="text/html; charset=utf-8" %>
<%-- The live backup status: the running backup jobs (the backupStatusTable of the form
     ShowListBackupStatusBean), shown by /atl/listTable.jsp. --%>
<%
    request.setAttribute("ListTableBeanRoot", request.getAttribute("ShowListBackupStatusBean"));
    request.setAttribute("ListTableBeanNest", "backupStatusTable");
%>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
