<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The replication receiver's server configuration (the session's RpsEditServerConfigBean): its email
     servers (ListEmailServersBean, shown by /atl/listTable.jsp); the forms that add some (the list's
     addEmailServerTrigger opens the add-email-server page) and remove the checked ones
     (deleteEmailServerTrigger) through com.ixdaria.cbs.rps.config.system.ListEmailServers. --%>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("servers", session.getAttribute("ListEmailServersBean")));
    request.setAttribute("ListTableBeanNest", "servers");
%>
<html>
<body>
<div id="ListEmailServersBean">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<html:form action="/rps/config/system/ListEmailServers">
<input type="hidden" name="callTrigger" value="addEmailServerTrigger"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/rps/config/system/ListEmailServers">
<input type="hidden" name="callTrigger" value="deleteEmailServerTrigger"/>
<% java.util.List<com.ixdaria.atl.jsp.ListTableRow> rows = ((com.ixdaria.atl.jsp.ListTableBean) session.getAttribute("ListEmailServersBean")).getRows();
   for (int i = 0; i < rows.size(); i++) { %>
<input type="checkbox" name="rows[<%= i %>].checked" value="true"/> <%= rows.get(i).getCols().get(1).getData() %>:<%= rows.get(i).getCols().get(2).getData() %>
<% } %>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<p><html:link action="/system/config/system/ListServerSettings"><bean:message key="jsp.system.config.serverSettings.Title"/></html:link></p>
</body>
</html>
