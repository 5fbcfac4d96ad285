<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The backup sets the data migration skips (the form EditSkipBackupSetBean, its listBackupSetBean): each backup set,
     a box to check for those not skipped yet; the right buttons' first (Add, ACTION_SUBMIT) skips the checked ones. --%>
<html>
<body>
<h1><bean:message key="jsp.obs.config.migrate.SkipBackupSets"/></h1>
<html:form action="/obs/config/migrate/EditSkipBackupSet">
<input type="hidden" name="callTrigger" value="ACTION_SUBMIT"/>
<table>
<tr><th></th><th><bean:message key="jsp.obs.config.migrate.LoginName"/></th><th><bean:message key="jsp.obs.config.migrate.BackupSet"/></th>
<th><bean:message key="jsp.obs.config.migrate.Skipped"/></th></tr>
<logic:iterate id="row" name="EditSkipBackupSetBean" property="listBackupSetBean.rows" type="com.ixdaria.atl.jsp.ListTableRow">
<% java.util.List<com.ixdaria.atl.jsp.ListTableColumn> c = row.getCols(); boolean skipped = "Y".equals(c.get(4).getData()); %>
<tr class="<%= skipped ? "skipped" : "migrated" %>"><td><% if (!skipped) { %><input type="checkbox" name="bset" value="<%= c.get(0).getData() %>"/><% } %></td>
<td><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(c.get(1).getData())) %></td>
<td><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(c.get(3).getData())) %> (<%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(c.get(2).getData())) %>)</td>
<td><%= skipped ? "Y" : "N" %></td></tr>
</logic:iterate>
</table>
<html:submit><bean:message name="EditSkipBackupSetBean" property="rightButtons[0].labelRes"/></html:submit>
</html:form>
<html:form action="/obs/config/migrate/EditSkipBackupSet"><input type="hidden" name="callTrigger" value="ACTION_CANCEL"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit></html:form>
</body>
</html>
