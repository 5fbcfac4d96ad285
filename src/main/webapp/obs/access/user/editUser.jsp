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
<p class="hostLimit"><bean:message key="jsp.obs.access.user.userProfile.Hosts"/>: <bean:write name="EditUserBean" property="userProfile.hostLimit.hostUsed"/><logic:equal name="EditUserBean" property="userProfile.hostLimit.enable" value="true"> / <bean:write name="EditUserBean" property="userProfile.hostLimit.maxHost"/></logic:equal></p>
<p class="uploadEncryptionKey"><bean:message key="jsp.obs.access.user.userProfile.UploadEncryptionKey"/>: <logic:equal name="EditUserBean" property="userProfile.uploadEncryptionKey.enable" value="true"><bean:message key="jsp.obs.access.user.userProfile.Yes"/></logic:equal><logic:notEqual name="EditUserBean" property="userProfile.uploadEncryptionKey.enable" value="true"><bean:message key="jsp.obs.access.user.userProfile.No"/></logic:notEqual></p>
<p class="password"><logic:equal name="EditUserBean" property="userProfile.password.ad" value="true"><bean:message key="jsp.obs.access.user.userProfile.password.ActiveDirectory"/></logic:equal>
<logic:notEqual name="EditUserBean" property="userProfile.password.readOnly" value="true"><a class="resetPassword" href="<html:rewrite action="/obs/access/user/profile/ResetPassword"/>?uid=<bean:write name="EditUserBean" property="uid"/>"><bean:message key="jsp.obs.access.user.userProfile.password.Reset"/> <bean:write name="EditUserBean" property="uid"/></a></logic:notEqual></p>
<bean:message key="jsp.obs.access.user.userProfile.Alias"/> <html:text property="userProfile.alias"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<h2><bean:message key="jsp.obs.policy.general.UserGroups"/></h2>
<logic:equal name="EditUserLeaveWarning" scope="session" value="true"><p class="unsaved"><bean:message key="jsp.obs.access.user.profile.NotSaved"/></p></logic:equal>
<p><html:link action="/obs/access/user/profile/EditAddUserGroups" styleClass="addUserGroups"><bean:message key="jsp.obs.access.user.profile.AddUserGroups"/></html:link></p>
<p><a class="effectivePolicy" href="<html:rewrite action="/obs/access/user/effectivePolicy/ListPolicies"/>?uid=<bean:write name="EditUserBean" property="uid"/>"><bean:message key="jsp.obs.access.user.effectivePolicy.EffectivePolicy"/> <bean:write name="EditUserBean" property="uid"/></a></p>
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
<%-- the backup sets tab: the rows of the form's ListBackupSetsBean, with its create, delete and rebuild-statistics buttons --%>
<%-- each set's files open in the file viewer, the edit action of the backup sets list in restore mode --%>
<% String restore = request.getContextPath() + com.ixdaria.cbs.obs.access.user.backupSet.ListBackupSetsBean.getListBackupSetBean(true).getEditAction(); %>
<table>
<logic:iterate id="row" name="EditUserBean" property="listBackupSets.rows" type="com.ixdaria.atl.jsp.ListTableRow">
<% java.util.Map<Object, Object> set = new java.util.HashMap<Object, Object>();
   for (com.ixdaria.atl.jsp.ListTableColumn col : row.getCols()) { set.put(col.getColumn().getColumnSpec(), col.getData()); }
   pageContext.setAttribute("sid", String.valueOf(set.get(com.ixdaria.cbs.obs.access.user.backupSet.BackupSetListView.ID_COLUMN))); %>
<tr><td class="bset"><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(set.get(com.ixdaria.cbs.obs.access.user.backupSet.BackupSetListView.NAME_COLUMN))) %></td><td><a class="editBset" href="<html:rewrite action="/obs/access/user/backupSet/EditBackupSet"/>?uid=<bean:write name="EditUserBean" property="uid"/>&amp;backupSetID=<bean:write name="sid"/>"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Edit"/></a></td><td><a class="restoreBset" href="<%= restore %>&amp;uid=<bean:write name="EditUserBean" property="uid"/>&amp;backupSetID=<bean:write name="sid"/>"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Restore"/></a></td><td><%= set.get(com.ixdaria.cbs.obs.access.user.backupSet.BackupSetListView.LAST_BACKUP_COLUMN) %></td>
<td class="dataSize"><%= set.get(com.ixdaria.cbs.obs.access.user.backupSet.BackupSetListView.DATA_SIZE_COLUMN) %></td>
<td><html:form action="/obs/access/user/EditUser"><html:hidden property="uid"/>
<input type="hidden" name="callTrigger" value="REMOVE_BACKUP_SET_ACTION"/>
<input type="hidden" name="backupSetID" value="<bean:write name="sid"/>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<html:form action="/obs/access/user/EditUser"><html:hidden property="uid"/>
<input type="hidden" name="callTrigger" value="ADD_BACKUP_SET_ACTION"/>
<bean:message key="jsp.obs.access.user.backupSets.general.Name"/> <html:text property="newBackupSetName"/>
<bean:message key="jsp.obs.access.user.backupSets.Type"/> <select name="newBackupSetType"><option value=""></option>
<% for (com.ixdaria.cbs.IConstant$BackupSetType t : com.ixdaria.cbs.IConstant$BackupSetType.values()) { %><option><%= t.name() %></option><% } %></select>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit></html:form>
<html:form action="/obs/access/user/EditUser"><html:hidden property="uid"/>
<input type="hidden" name="callTrigger" value="REBUILD_STAT_ACTION"/>
<html:submit><bean:message key="jsp.obs.access.user.RebuildStat"/></html:submit></html:form>
<h2><bean:message key="jsp.obs.access.user.MobileBackup"/></h2>
<%-- the mobile backups tab: the rows of the form's ListMobileBackupBean (device, destinations) --%>
<table>
<logic:iterate id="row" name="EditUserBean" property="listMobileBackup.rows" type="com.ixdaria.atl.jsp.ListTableRow">
<tr><td class="device"><bean:write name="row" property="cols[1].data"/></td><td class="mobileDestination"><bean:write name="row" property="cols[2].data"/></td></tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.obs.access.user.contact.Contacts"/></h2>
<%-- the contacts tab: the rows of the form's ListContactsBean (name, e-mail, encrypted mail), its edit link, its delete button --%>
<table>
<logic:iterate id="row" name="EditUserBean" property="listContacts.rows" type="com.ixdaria.atl.jsp.ListTableRow">
<% String contactEmail = ""; %>
<tr><logic:iterate id="col" name="row" property="cols" type="com.ixdaria.atl.jsp.ListTableColumn">
<% com.ixdaria.atl.jsp.IConstant$ColumnSpec spec = col.getColumn().getColumnSpec(); %>
<% if (spec == com.ixdaria.cbs.obs.access.user.profile.UserContactView.nameColumnSpec) { %><td><bean:write name="col" property="data"/></td><% } %>
<% if (spec == com.ixdaria.cbs.obs.access.user.profile.UserContactView.emailColumnSpec) { contactEmail = String.valueOf(col.getData()); %><td class="email"><bean:write name="col" property="data"/></td><% } %>
<% if (spec == com.ixdaria.cbs.obs.access.user.profile.UserContactView.encryptEmailColumnSpec) { %><td class="encryptEmail"><bean:message key="jsp.obs.access.user.userProfile.contact.EncryptEmail"/>: <bean:message key='<%= "true".equals(String.valueOf(col.getData())) ? "jsp.obs.access.user.userProfile.Yes" : "jsp.obs.access.user.userProfile.No" %>'/></td><% } %>
</logic:iterate>
<td><a class="certificate" href="<html:rewrite action="/obs/access/user/profile/UploadReceiverDigitalCertificate"/>?from=<%= java.net.URLEncoder.encode(((com.ixdaria.cbs.obs.access.user.EditUserBean) pageContext.findAttribute("EditUserBean")).getUid(), "UTF-8") %>&amp;emailAddress=<%= java.net.URLEncoder.encode(contactEmail, "UTF-8") %>"><bean:message key="jsp.system.config.email.Certificate"/></a></td>
<td><a class="editContact" href="<%= request.getContextPath() + ((com.ixdaria.cbs.obs.access.user.EditUserBean) pageContext.findAttribute("EditUserBean")).getListContacts().getEditAction() %>?uid=<%= java.net.URLEncoder.encode(((com.ixdaria.cbs.obs.access.user.EditUserBean) pageContext.findAttribute("EditUserBean")).getUid(), "UTF-8") %>&amp;id=<%= row.getId() %>"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Edit"/></a></td>
<td><html:form action="/obs/access/user/EditUser"><html:hidden property="uid"/>
<input type="hidden" name="callTrigger" value="ACTION_REMOVE_CONTACT"/>
<input type="hidden" name="contactID" value="<%= row.getId() %>"/>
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
