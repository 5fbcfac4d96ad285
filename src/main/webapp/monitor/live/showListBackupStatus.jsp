<%@ page contentType="text/html; charset=utf-8" %>
<%-- The live backup status: the running backup jobs (the backupStatusTable of the form
     ShowListBackupStatusBean), shown by /atl/listTable.jsp. --%>
<%
    request.setAttribute("ListTableBeanRoot", request.getAttribute("ShowListBackupStatusBean"));
    request.setAttribute("ListTableBeanNest", "backupStatusTable");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<%-- each running user's live status --%>
<ul>
<%
    java.util.Set<Object> users = new java.util.LinkedHashSet<Object>();
    for (com.ixdaria.atl.jsp.ListTableRow row : ((com.ixdaria.cbs.monitor.live.obs.backup.ShowListBackupStatusBean) request.getAttribute("ShowListBackupStatusBean")).getBackupStatusTable().getRows())
    {
        for (com.ixdaria.atl.jsp.ListTableColumn col : row.getCols())
        {
            if ("LOGIN_NAME".equals(col.getColumn().getColumnSpec().getDbColName())) users.add(col.getData());
        }
    }
    for (Object u : users)
    {
        String name = org.apache.commons.text.StringEscapeUtils.escapeHtml4(String.valueOf(u));
%>
<li><a class="user" href="<%= request.getContextPath() %>/monitor/live/obs/backup/ShowBackupStatus.do?loginName=<%= java.net.URLEncoder.encode(String.valueOf(u), "UTF-8") %>"><%= name %></a></li>
<% } %>
</ul>
</body>
</html>
