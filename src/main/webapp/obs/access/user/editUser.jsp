<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A system user edits a backup user (the form EditUserBean): the profile tab and the contacts tab. --%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.EditUser"/> <bean:write name="EditUserBean" property="uid"/></h1>
<logic:notEmpty name="EditUserBean" property="errorMessage">
<p class="error"><bean:message name="EditUserBean" property="errorMessage"/></p>
</logic:notEmpty>
<logic:notEmpty name="EditUserBean" property="userProfile.nameNOwner">
<html:form action="/obs/access/user/EditUser">
<html:hidden property="uid"/>
<input type="hidden" name="callTrigger" value="ACTION_SAVE"/>
<p><bean:message key="jsp.obs.access.user.UserType"/>: <bean:write name="EditUserBean" property="userProfile.userType"/>,
<bean:message key="jsp.obs.access.user.Status"/>: <bean:write name="EditUserBean" property="userProfile.status"/></p>
<bean:message key="jsp.obs.access.user.userProfile.Alias"/> <html:text property="userProfile.alias"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<h2><bean:message key="jsp.obs.policy.general.UserGroups"/></h2>
<table>
<logic:iterate id="group" name="EditUserBean" property="userGroups">
<tr><td class="group"><bean:write name="group" property="name"/></td>
<td><html:form action="/obs/access/user/EditUser"><html:hidden property="uid"/>
<input type="hidden" name="userGroupID" value="<bean:write name="group" property="id"/>"/>
<logic:equal name="group" property="member" value="true"><input type="hidden" name="callTrigger" value="ACTION_REMOVE_USER_GROUP"/>
<html:submit><bean:message key="jsp.obs.access.user.contact.Remove"/></html:submit></logic:equal>
<logic:notEqual name="group" property="member" value="true"><input type="hidden" name="callTrigger" value="ACTION_ADD_USER_GROUP"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:submit></logic:notEqual>
</html:form></td></tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.obs.access.user.backupSets.BackupSets"/></h2>
<table>
<logic:iterate id="set" name="EditUserBean" property="backupSets">
<tr><td class="bset"><bean:write name="set" property="name"/></td><td><a class="editBset" href="<html:rewrite action="/obs/access/user/backupSet/EditBackupSet"/>?uid=<bean:write name="EditUserBean" property="uid"/>&amp;backupSetID=<bean:write name="set" property="id"/>"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Edit"/></a></td><td><bean:write name="set" property="lastBackupStartTime"/></td>
<td><html:form action="/obs/access/user/EditUser"><html:hidden property="uid"/>
<input type="hidden" name="callTrigger" value="REMOVE_BACKUP_SET_ACTION"/>
<input type="hidden" name="backupSetID" value="<bean:write name="set" property="id"/>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.obs.access.user.contact.Contacts"/></h2>
<table>
<logic:iterate id="contact" name="EditUserBean" property="contacts">
<tr><td><bean:write name="contact" property="name"/></td><td class="email"><bean:write name="contact" property="email"/></td>
<td><html:form action="/obs/access/user/EditUser"><html:hidden property="uid"/>
<input type="hidden" name="callTrigger" value="ACTION_REMOVE_CONTACT"/>
<input type="hidden" name="contactID" value="<bean:write name="contact" property="id"/>"/>
<html:submit><bean:message key="jsp.obs.access.user.contact.Remove"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<html:form action="/obs/access/user/EditUser">
<html:hidden property="uid"/>
<input type="hidden" name="callTrigger" value="ACTION_ADD_CONTACT"/>
<bean:message key="jsp.system.config.AdministratorContact.Name"/> <html:text property="contactName"/>
<bean:message key="jsp.system.config.AdministratorContact.EMail"/> <html:text property="contactEmail"/>
<html:submit><bean:message key="jsp.obs.access.user.contact.Add"/></html:submit>
</html:form>
</logic:notEmpty>
<p><html:link action="/obs/access/user/ListUsers"><bean:message key="jsp.obs.access.user.BackupUsers"/></html:link></p>
</body>
</html>
