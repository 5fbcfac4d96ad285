<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The live replication status (the form ShowListReplicationStatusBean): from this server to its
     replication receiver, the replicated backup sets and their status (its replicationStatusTable,
     shown by /atl/listTable.jsp); the statuses the replication log holds, each a filter. --%>
<%
    com.ixdaria.cbs.monitor.live.rps.sender.ShowListReplicationStatusBean bean = (com.ixdaria.cbs.monitor.live.rps.sender.ShowListReplicationStatusBean) request.getAttribute("ShowListReplicationStatusBean");
    request.setAttribute("ListTableBeanRoot", bean);
    request.setAttribute("ListTableBeanNest", "replicationStatusTable");
%>
<html>
<body>
<p class="hosts"><bean:write name="ShowListReplicationStatusBean" property="fromObsHost"/> &rarr; <bean:write name="ShowListReplicationStatusBean" property="toRpsHost"/></p>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<ul>
<% for (String status : bean.getTotalRepStatusList()) { %>
<li><a class="status" href="<%= request.getContextPath() %>/monitor/live/rps/sender/ShowListReplicationStatus.do?status=<%= java.net.URLEncoder.encode(status, "UTF-8") %>"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(status) %></a><%= bean.getRepStatusShownList().contains(status) ? " *" : "" %></li>
<% } %>
</ul>
</body>
</html>
