<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- Renders the ListTableBean at the property path ListTableBeanNest of the bean ListTableBeanRoot:
     a header of its current view's shown columns, then its rows, one cell per shown column, and the
     frame's menus; a part of the including page's body, or the whole page where the request
     attribute ListTablePage says so. --%>
<bean:define id="nest" name="ListTableBeanNest" scope="request" type="java.lang.String"/>
<% boolean wholePage = request.getAttribute("ListTablePage") != null; %>
<% if (wholePage) { %><html>
<body>
<% } %>
<logic:notEmpty name="ListTableBeanRoot" property='<%= nest + ".heading" %>'>
<h1><bean:message name="ListTableBeanRoot" property='<%= nest + ".heading" %>'/></h1>
</logic:notEmpty>
<table border="1">
<tr>
<logic:iterate id="c" name="ListTableBeanRoot" property='<%= nest + ".currentView.layout" %>' scope="request" type="com.ixdaria.atl.jsp.IConstant$Column">
<% if (c.isVisible()) { %><th><bean:message key="<%= c.getColumnSpec().getTitlePropName() %>"/></th><% } %>
</logic:iterate>
</tr>
<logic:iterate id="row" name="ListTableBeanRoot" property='<%= nest + ".rows" %>' scope="request" type="com.ixdaria.atl.jsp.ListTableRow">
<tr>
<logic:iterate id="col" name="row" property="cols" type="com.ixdaria.atl.jsp.ListTableColumn">
<% if (col.getColumn().isVisible()) { %><td class="<%= col.getColumn().getColumnSpec().getDbColName() %>"><bean:write name="col" property="data"/></td><% } %>
</logic:iterate>
</tr>
</logic:iterate>
</table>
<p><html:link action="/obs/access/user/ListUsers"><bean:message key="jsp.obs.access.user.BackupUsers"/></html:link></p>
<p><html:link action="/obs/policy/general/ListUserGroups"><bean:message key="jsp.obs.policy.general.UserGroups"/></html:link></p>
<p><html:link action="/obs/access/userGroup/EditAddPolicy"><bean:message key="jsp.obs.policy.PolicyGroups"/></html:link></p>
<p><html:link action="/monitor/obs/Index"><bean:message key="jsp.monitor.Title"/></html:link></p>
<p><html:link action="/system/config/system/ListServerSettings"><bean:message key="jsp.system.config.serverSettings.Title"/></html:link></p>
<p><html:link action="/system/Logout"><bean:message key="jsp.logon.Logout"/></html:link></p>
<% if (wholePage) { %></body>
</html>
<% } %>
