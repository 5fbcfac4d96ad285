<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The validation of backup data (the form EditValidationBean): per backup user (the rows of listUsers) its
     last check and a form that starts a check of one set or all, with or without the checksums. --%>
<%! static String f(Object o) { return org.apache.struts.util.ResponseUtils.filter(String.valueOf(o)); } %>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.Validation"/></h1>
<logic:present name="error" scope="request"><p class="error"><bean:message name="error" scope="request"/></p></logic:present>
<table>
<logic:iterate id="row" name="EditValidationBean" property="listUsers.rows" type="com.ixdaria.atl.jsp.ListTableRow">
<% java.util.Map<Object, Object> u = new java.util.HashMap<Object, Object>();
   for (com.ixdaria.atl.jsp.ListTableColumn col : row.getCols()) { u.put(col.getColumn().getColumnSpec(), col.getData()); }
   String name = f(u.get(com.ixdaria.cbs.obs.access.user.validation.ValidationUserView.loginNameFilterColumn)); %>
<tr><td class="user"><%= name %></td>
<td class="lastCheck"><%= f(u.get(com.ixdaria.cbs.obs.access.user.validation.ValidationUserView.lastCheckColumn)) %></td>
<td><html:form action="/obs/access/user/validation/EditValidation">
<input type="hidden" name="callTrigger" value="START_ACTION"/>
<input type="hidden" name="users" value="<%= name %>"/>
<select name="backupSetID"><option value=""><bean:message key="jsp.obs.access.user.validation.AllBackupSets"/></option>
<% for (String line : String.valueOf(u.get(com.ixdaria.cbs.obs.access.user.validation.ValidationUserView.backupSetColumn)).split("\n")) {
     if (line.indexOf('=') > 0) { %><option value="<%= f(line.substring(0, line.indexOf('='))) %>"><%= f(line.substring(line.indexOf('=') + 1)) %></option><% } } %>
</select>
<input type="checkbox" name="verifyChecksum"/><bean:message key="jsp.obs.access.user.validation.VerifyChecksum"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Start"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<html:form action="/obs/access/user/validation/EditValidation"><input type="hidden" name="callTrigger" value="CANCEL_ACTION"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit></html:form>
</body>
</html>
