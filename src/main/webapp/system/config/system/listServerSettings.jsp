<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The server settings: the connectors of the server's server.xml (the form ListServerSettingsBean,
     shown by /atl/listTable.jsp), and the forms that add one and remove one through the triggers of
     com.ixdaria.cbs.system.config.Index. --%>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("settings", request.getAttribute("ListServerSettingsBean")));
    request.setAttribute("ListTableBeanNest", "settings");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<%-- each connector: the server settings page through it --%>
<ul>
<% for (com.ixdaria.atl.jsp.ListTableRow row : ((com.ixdaria.atl.jsp.ListTableBean) request.getAttribute("ListServerSettingsBean")).getRows()) {
       for (com.ixdaria.atl.jsp.ListTableColumn col : row.getCols()) {
           if ("Port".equals(col.getColumn().getColumnSpec().getDbColName())) {
               String path = request.getScheme() + "://" + request.getServerName() + ":" + col.getData() + request.getContextPath() + "/system/config/system/ListServerSettings.do"; %>
<li><a class="connect" href="<%= request.getContextPath() %>/system/config/system/RedirectConnection.do?path=<%= java.net.URLEncoder.encode(path, "UTF-8") %>"><%= col.getData() %></a></li>
<%         }
       }
   } %>
</ul>
<html:form action="/system/config/system/ListServerSettings">
<input type="hidden" name="callTrigger" value="createTrigger"/>
<bean:message key="jsp.system.config.serverSettings.Ip"/> <input type="text" name="address"/>
<bean:message key="jsp.system.config.serverSettings.Port"/> <input type="text" name="port"/>
<bean:message key="jsp.system.config.serverSettings.Protocol"/> <input type="text" name="protocol" value="HTTP/1.1"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/system/config/system/ListServerSettings">
<input type="hidden" name="callTrigger" value="deleteTrigger"/>
<bean:message key="jsp.system.config.emailServerSettings.ID"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<p><html:link action="/rdr/config/system/ListBackupServers"><bean:message key="jsp.rdr.config.system.Hostname"/></html:link></p>
<p><html:link action="/rps/config/receiver/EditReceiver"><bean:message key="jsp.rps.config.receiver.TrafficLimits"/></html:link></p>
<p><html:link action="/obs/replicate/Index"><bean:message key="jsp.obs.replicate.Replication"/></html:link></p>
<p><html:link action="/rps/config/receiver/ListReceivers"><bean:message key="jsp.rps.config.receiver.Receivers"/></html:link></p>
<p><html:link action="/rps/config/Index"><bean:message key="jsp.rps.config.system.ServerConfiguration"/></html:link></p>
<p><html:link action="/system/advanced/restore/ListSystemFile"><bean:message key="jsp.system.restore.showSystemFile.Title"/></html:link></p>
<p><html:link action="/rdr/config/system/EditServerConfig"><bean:message key="jsp.rdr.config.system.ServerConfiguration"/></html:link></p>
<p><html:link action="/system/config/email/ListEmailServers"><bean:message key="jsp.system.config.email.EmailServers"/></html:link></p>
<p><html:link action="/system/config/email/ListAdminContacts"><bean:message key="jsp.system.config.email.AdminContacts"/></html:link></p>
<p><html:link action="/system/advanced/debug/ListDebugs"><bean:message key="jsp.system.utility.debug.Title"/></html:link></p>
<p><html:link action="/system/advanced/allowedIP/ListAllowedIPOnServer"><bean:message key="jsp.system.advanced.runtimeOptions.ipAllowed.Title"/></html:link></p>
<p><html:link action="/system/advanced/proxy/CheckProxy"><bean:message key="jsp.cbs.system.advanced.proxy.Check"/></html:link></p>
<p><html:link action="/system/config/accounts/backupUser/EditLicense"><bean:message key="jsp.system.config.accounts.backupUser.License"/></html:link></p>
<form action="<%= request.getContextPath() %>/system/config/accounts/EditSysUser.do" method="get">
<bean:message key="jsp.system.config.accounts.SystemUser"/> <input type="text" name="name"/> <input type="submit" value="OK"/>
</form>
</body>
</html>
