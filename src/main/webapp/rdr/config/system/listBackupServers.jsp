<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The redirector's backup servers (the form ListBackupServersBean, shown by /atl/listTable.jsp), the
     edit page of each, and the forms that add one and remove one through the triggers of
     com.ixdaria.cbs.rdr.config.Index. --%>
<%
    com.ixdaria.atl.jsp.ListTableBean list = (com.ixdaria.atl.jsp.ListTableBean) request.getAttribute("ListBackupServersBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("servers", list));
    request.setAttribute("ListTableBeanNest", "servers");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<ul>
<% for (com.ixdaria.atl.jsp.ListTableRow row : list.getRows()) { %>
<li><a class="edit" href="<%= request.getContextPath() %>/rdr/config/system/EditBackupServer.do?id=<%= row.getId() %>"><%= row.getId() %></a></li>
<% } %>
</ul>
<html:form action="/rdr/config/system/ListBackupServers">
<input type="hidden" name="callTrigger" value="createTrigger"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/rdr/config/system/ListBackupServers">
<input type="hidden" name="callTrigger" value="deleteTrigger"/>
<bean:message key="jsp.rdr.config.system.ID"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
</body>
</html>
