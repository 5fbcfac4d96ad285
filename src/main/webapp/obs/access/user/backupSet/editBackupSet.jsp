<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A system user edits a backup user's backup set (the form EditBackupSetBean): general, schedules, retention policies, filters. --%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.backupSets.EditBackupSet"/> <bean:write name="EditBackupSetBean" property="uid"/></h1>
<logic:notEmpty name="EditBackupSetBean" property="errorMessage">
<p class="error"><bean:message name="EditBackupSetBean" property="errorMessage"/></p>
</logic:notEmpty>
<logic:notEqual name="EditBackupSetBean" property="errorMessage" value="jsp.obs.access.user.backupSets.NoSuchBackupSet">
<h2><bean:message key="jsp.obs.access.user.backupSets.General"/></h2>
<html:form action="/obs/access/user/backupSet/EditBackupSet">
<html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="SAVE_GENERAL_ACTION"/>
<bean:message key="jsp.obs.access.user.backupSets.general.Name"/> <html:text property="name"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<h2><bean:message key="jsp.obs.access.user.backupSets.backupSchedule"/></h2>
<table>
<logic:iterate id="item" name="EditBackupSetBean" property="schedules">
<tr><td class="schedule"><bean:write name="item" property="name"/></td><td><bean:write name="item" property="type"/></td>
<td><html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="REMOVE_SCHEDULE_ACTION"/>
<input type="hidden" name="itemID" value="<bean:write name="item" property="id"/>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.obs.access.user.backupSets.retentionPolicy"/></h2>
<table>
<logic:iterate id="item" name="EditBackupSetBean" property="retentionPolicies">
<tr><td class="retention"><bean:write name="item" property="name"/></td><td><bean:write name="item" property="type"/></td></tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.obs.access.user.backupSets.filter"/></h2>
<table>
<logic:iterate id="item" name="EditBackupSetBean" property="filters">
<tr><td class="filter"><bean:write name="item" property="name"/></td><td><bean:write name="item" property="type"/></td>
<td><html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="REMOVE_FILTER_ACTION"/>
<input type="hidden" name="itemID" value="<bean:write name="item" property="id"/>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
</logic:notEqual>
<p><html:link action="/obs/access/user/EditUser" paramId="uid" paramName="EditBackupSetBean" paramProperty="uid"><bean:message key="jsp.obs.access.user.EditUser"/></html:link></p>
</body>
</html>
