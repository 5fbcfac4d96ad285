<%@ page contentType="text/html; charset=utf-8" %>
<%-- The live redirection status (the form ShowRedirectionStatusBean): the redirector's backup servers
     and their status now (its redirectionStatusTable, shown by /atl/listTable.jsp); the statuses, each
     a filter. --%>
<%
    com.ixdaria.cbs.monitor.live.rdr.ShowRedirectionStatusBean bean = (com.ixdaria.cbs.monitor.live.rdr.ShowRedirectionStatusBean) request.getAttribute("ShowRedirectionStatusBean");
    request.setAttribute("ListTableBeanRoot", bean);
    request.setAttribute("ListTableBeanNest", "redirectionStatusTable");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<ul>
<% for (Object status : bean.getTotalRedStatusList()) { %>
<li><a class="status" href="<%= request.getContextPath() %>/monitor/live/rdr/ShowRedirectionStatus.do?status=<%= java.net.URLEncoder.encode(String.valueOf(status), "UTF-8") %>"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(String.valueOf(status)) %></a><%= bean.getRedStatusShownListCol().contains(status) ? " *" : "" %></li>
<% } %>
</ul>
</body>
</html>
