<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The backup users' backup sets and destinations (the form EditBackupUsersBean): a box per destination
     (value loginName/backupSetID/destinationID), its last backup, status and pending stop; the right buttons
     initiate or cancel the checked destinations' backups, or close the page. --%>
<%! static String f(Object o) { return org.apache.struts.util.ResponseUtils.filter(String.valueOf(o)); } %>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.backupUsers.BackupUsers"/></h1>
<logic:notEmpty name="EditBackupUsersBean" property="errorMessage"><p class="error"><bean:message name="EditBackupUsersBean" property="errorMessage"/></p></logic:notEmpty>
<html:form action="/obs/access/user/backupUsers/EditBackupUsers">
<table>
<tr><th><bean:message key="jsp.logon.LoginName"/></th><th><bean:message key="jsp.obs.access.user.backupSets.BackupSets"/></th><th></th>
<th><bean:message key="jsp.obs.access.user.backupUsers.Destination"/></th><th><bean:message key="jsp.obs.access.user.backupUsers.LastBackup"/></th>
<th><bean:message key="jsp.obs.access.user.Status"/></th><th><bean:message key="jsp.obs.access.user.backupUsers.Pending"/></th></tr>
<logic:iterate id="u" name="EditBackupUsersBean" property="userList" type="com.ixdaria.cbs.obs.access.user.backupUsers.EditBackupUsersBean$UserBean">
<% for (com.ixdaria.cbs.obs.access.user.backupUsers.EditBackupUsersBean$BackupSetBean s : u.getBackupSetList()) {
     for (com.ixdaria.cbs.obs.access.user.backupUsers.EditBackupUsersBean$DestinationBean d : s.getDestinationList()) { %>
<tr><td class="user"><%= f(u.getLoginName()) %></td><td class="bset"><%= f(s.getName()) %> (<%= f(s.getId()) %>)</td>
<td><input type="checkbox" name="destination" value="<%= f(u.getLoginName() + "/" + s.getId() + "/" + d.getId()) %>"/></td>
<td class="dest"><%= f(d.getName()) %></td><td class="lastBackup"><%= f(d.getLastBackup()) %></td>
<td class="status"><%= f(d.getStatus()) %></td><td class="pending"><%= f(d.getPending()) %></td></tr>
<% } } %>
</logic:iterate>
</table>
<button type="submit" name="callTrigger" value="INITIATE_BACKUP"><bean:message name="EditBackupUsersBean" property="rightButtons[0].labelRes"/></button>
<button type="submit" name="callTrigger" value="CANCEL_BACKUP"><bean:message name="EditBackupUsersBean" property="rightButtons[1].labelRes"/></button>
<button type="submit" name="callTrigger" value="CLOSE"><bean:message name="EditBackupUsersBean" property="rightButtons[2].labelRes"/></button>
</html:form>
</body>
</html>
