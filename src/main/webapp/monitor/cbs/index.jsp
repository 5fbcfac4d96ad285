<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The administration logs (the form CbsMonitorIndexBean): its tabs, and the message history (its
     messageTable, shown by /atl/listTable.jsp), each message opening its page. --%>
<%
    com.ixdaria.cbs.monitor.cbs.IndexBean bean = (com.ixdaria.cbs.monitor.cbs.IndexBean) request.getAttribute("CbsMonitorIndexBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("messages", bean.getMessageTable()));
    request.setAttribute("ListTableBeanNest", "messages");
%>
<html>
<body>
<ul>
<li><html:link action="/monitor/cbs/ShowSnmpLog"><bean:message key="jsp.system.monitor.admin.SnmpLog"/></html:link></li>
<li><html:link action="/monitor/cbs/Index"><bean:message key="jsp.system.monitor.admin.MessageHistory"/></html:link></li>
<li><html:link action="/monitor/cbs/ShowSystemLog"><bean:message key="jsp.system.monitor.admin.ActivitiesLog"/></html:link></li>
<li><html:link action="/monitor/cbs/ShowAdminLog"><bean:message key="jsp.system.monitor.admin.AuditTrails"/></html:link></li>
</ul>
<div id="messageTable">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<ul>
<% for (com.ixdaria.atl.jsp.ListTableRow row : bean.getMessageTable().getRows()) { %>
<li><a class="message" href="<%= request.getContextPath() %>/monitor/cbs/ShowMessage.do?id=<%= row.getId() %>"><%= row.getId() %></a></li>
<% } %>
</ul>
</body>
</html>
