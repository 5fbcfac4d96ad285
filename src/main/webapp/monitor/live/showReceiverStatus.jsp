<%@ page contentType="text/html; charset=utf-8" %>
<%-- The live receiver status (the form ShowReceiverStatusBean): the replication receivers of this
     server and their status (its receiverStatusTable, shown by /atl/listTable.jsp); the statuses the
     receiving log holds, each a filter. --%>
<%
    com.ixdaria.cbs.monitor.live.rps.receiver.ShowReceiverStatusBean bean = (com.ixdaria.cbs.monitor.live.rps.receiver.ShowReceiverStatusBean) request.getAttribute("ShowReceiverStatusBean");
    request.setAttribute("ListTableBeanRoot", bean);
    request.setAttribute("ListTableBeanNest", "receiverStatusTable");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<ul>
<% for (Object status : bean.getTotalRecStatusList()) { %>
<li><a class="status" href="<%= request.getContextPath() %>/monitor/live/rps/receiver/ShowReceiverStatus.do?status=<%= java.net.URLEncoder.encode(String.valueOf(status), "UTF-8") %>"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(String.valueOf(status)) %></a><%= bean.getRecStatusShownListCol().contains(status) ? " *" : "" %></li>
<% } %>
</ul>
</body>
</html>
