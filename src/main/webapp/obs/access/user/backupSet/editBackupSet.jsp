<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A system user edits a backup user's backup set (the form EditBackupSetBean): general, schedules, retention policies, filters, allowed IP address ranges,
     bandwidth limits, other options and the logout reminder. --%>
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
<logic:equal name="EditBackupSetBean" property="type" value="MYSQL"><bean:define id="sql" value="mySQL"/></logic:equal>
<logic:equal name="EditBackupSetBean" property="type" value="MARIADB"><bean:define id="sql" value="mariaDB"/></logic:equal>
<logic:present name="sql"><bean:define id="p" name="sql" type="java.lang.String"/>
<p class="sql"><bean:message key="jsp.obs.access.user.backupSets.general.sql.Host"/> <html:text property="<%= p + \".host\" %>"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.Port"/> <html:text property="<%= p + \".port\" %>"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.LoginID"/> <html:text property="<%= p + \".loginID\" %>"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.Password"/> <html:password property="<%= p + \".password\" %>" redisplay="false"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.Home"/> <html:text property="<%= p + \".home\" %>"/></p>
</logic:present>
<logic:equal name="EditBackupSetBean" property="type" value="TIBERO">
<p class="tibero"><bean:message key="jsp.obs.access.user.backupSets.general.sql.Host"/> <html:text property="tibero.host"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.Port"/> <html:text property="tibero.port"/>
<bean:message key="jsp.obs.access.user.backupSets.general.tibero.SID"/> <html:text property="tibero.sid"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.LoginID"/> <html:text property="tibero.loginID"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.Password"/> <html:password property="tibero.password" redisplay="false"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.Home"/> <html:text property="tibero.home"/></p>
</logic:equal>
<logic:equal name="EditBackupSetBean" property="type" value="FILE">
<p class="winUserAuth"><bean:message key="jsp.obs.access.user.backupSets.general.win.Domain"/> <html:text property="winUserAuth.domain"/>
<bean:message key="jsp.obs.access.user.backupSets.general.win.UserName"/> <html:text property="winUserAuth.username"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.Password"/> <html:password property="winUserAuth.password" redisplay="false"/></p>
</logic:equal>
<logic:equal name="EditBackupSetBean" property="type" value="LINUX_BARE_METAL">
<p class="linuxBareMetal"><html:checkbox property="linuxBareMetal.enableOption"/><bean:message key="jsp.obs.access.user.backupSets.general.linuxBareMetal.EnableOption"/></p>
</logic:equal>
<logic:equal name="EditBackupSetBean" property="type" value="CLOUD_FILE"><bean:define id="cloud" value="cloudFile"/></logic:equal>
<logic:equal name="EditBackupSetBean" property="type" value="OFFICE365_EXCHANGE_ONLINE"><bean:define id="cloud" value="office365"/></logic:equal>
<logic:equal name="EditBackupSetBean" property="type" value="GOOGLE_WORKSPACE"><bean:define id="cloud" value="gws"/></logic:equal>
<logic:present name="cloud"><bean:define id="c" name="cloud" type="java.lang.String"/>
<p class="cloud"><bean:message key="jsp.obs.access.user.backupSets.general.cloud.Mode"/> <html:text property="<%= c + \".mode\" %>"/>
<html:checkbox property="<%= c + \".runOnServer\" %>"/><bean:message key="jsp.obs.access.user.backupSets.general.cloud.RunOnServer"/>
<html:checkbox property="<%= c + \".useProxy\" %>"/><bean:message key="jsp.obs.access.user.backupSets.general.cloud.UseProxy"/>
<html:checkbox property="<%= c + \".enableRead\" %>"/><bean:message key="jsp.obs.access.user.backupSets.general.cloud.EnableRead"/>
<bean:message key="jsp.obs.access.user.backupSets.general.cloud.Account"/>
<html:text property="<%= c + \".editDestinationBean.type\" %>"/>
<html:text property="<%= c + \".editDestinationBean.accessKey\" %>"/>
<html:password property="<%= c + \".editDestinationBean.secretKey\" %>" redisplay="false"/></p>
</logic:present>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<logic:present name="sql"><bean:define id="q" name="sql" type="java.lang.String"/>
<%-- tests the connection to the SQL server with these settings and the password given here --%>
<form class="testSQL" action="<html:rewrite action="/obs/access/user/backupSet/addWizard/TestCloudSQL"/>" method="post">
<input type="hidden" name="type" value="<bean:write name="EditBackupSetBean" property="type"/>"/>
<input type="hidden" name="host" value="<bean:write name="EditBackupSetBean" property="<%= q + \".host\" %>"/>"/>
<input type="hidden" name="port" value="<bean:write name="EditBackupSetBean" property="<%= q + \".port\" %>"/>"/>
<input type="hidden" name="loginID" value="<bean:write name="EditBackupSetBean" property="<%= q + \".loginID\" %>"/>"/>
<input type="hidden" name="home" value="<bean:write name="EditBackupSetBean" property="<%= q + \".home\" %>"/>"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.Password"/> <input type="password" name="password"/>
<input type="submit" value="<bean:message key="jsp.obs.access.user.backupSets.general.sql.Test"/>"/></form>
</logic:present>
<logic:equal name="EditBackupSetBean" property="type" value="OFFICE365_EXCHANGE_ONLINE">
<%-- the set's sources: the users and user groups of its Microsoft 365 account --%>
<bean:define id="bset" name="EditBackupSetBean" type="com.ixdaria.cbs.obs.access.user.backupSet.EditBackupSetBean"/>
<p><a class="sources" href="<html:rewrite action="/obs/access/user/backupSet/source/M365GwsSourceExplorer"/>?uid=<%= java.net.URLEncoder.encode(bset.getUid(), "UTF-8") %>&amp;backupSetID=<%= java.net.URLEncoder.encode(bset.getBackupSetID(), "UTF-8") %>"><bean:message key="jsp.obs.access.user.backupSets.source.Sources"/></a></p>
</logic:equal>
<logic:equal name="EditBackupSetBean" property="type" value="GOOGLE_WORKSPACE">
<%-- the set's sources: the users of its Google Workspace domain --%>
<bean:define id="gset" name="EditBackupSetBean" type="com.ixdaria.cbs.obs.access.user.backupSet.EditBackupSetBean"/>
<p><a class="sources" href="<html:rewrite action="/obs/access/user/backupSet/source/GwsSourceExplorer"/>?uid=<%= java.net.URLEncoder.encode(gset.getUid(), "UTF-8") %>&amp;backupSetID=<%= java.net.URLEncoder.encode(gset.getBackupSetID(), "UTF-8") %>"><bean:message key="jsp.obs.access.user.backupSets.source.Sources"/></a></p>
</logic:equal>
<logic:equal name="EditBackupSetBean" property="type" value="PROXMOX_VE">
<%-- tests signing in to the set's Proxmox VE host --%>
<form class="testProxmox" action="<html:rewrite action="/obs/access/user/backupSet/addWizard/TestProxmoxVE"/>" method="post">
<bean:message key="jsp.obs.access.user.backupSets.general.proxmox.Host"/> <input type="text" name="host"/> <input type="text" name="port" value="8006"/>
<bean:message key="jsp.obs.access.user.backupSets.general.proxmox.LoginID"/> <input type="text" name="loginID"/>
<bean:message key="jsp.obs.access.user.backupSets.general.sql.Password"/> <input type="password" name="password"/>
<input type="submit" value="<bean:message key="jsp.obs.access.user.backupSets.general.sql.Test"/>"/></form>
</logic:equal>
<logic:equal name="EditBackupSetBean" property="type" value="MS_EXCHANGE_SERVER">
<%-- the member hosts of an Exchange Server DAG set: the rows of the form's ListHostExServer2016DAGBean, its create and delete buttons --%>
<table>
<logic:iterate id="row" name="EditBackupSetBean" property="listHosts.rows" type="com.ixdaria.atl.jsp.ListTableRow">
<% String host = String.valueOf(row.getCols().get(1).getData()); pageContext.setAttribute("host", host); %>
<tr><td class="dagHost"><bean:write name="host"/></td>
<td><html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="DELETE_METHOD"/>
<input type="hidden" name="itemID" value="<bean:write name="host"/>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="CREATE_METHOD"/>
<bean:message key="jsp.obs.access.user.backupSets.general.DAGHost"/> <html:text property="hostName"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit></html:form>
</logic:equal>
<h2><bean:message key="jsp.obs.access.user.backupSets.destination"/></h2>
<table>
<logic:iterate id="item" name="EditBackupSetBean" property="destinations">
<tr><td class="destination"><bean:write name="item" property="name"/></td><td><bean:write name="item" property="type"/></td>
<td><bean:write name="item" property="bucket"/></td><td><bean:write name="item" property="path"/></td>
<td><html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="SAVE_DESTINATION_ACTION"/>
<input type="hidden" name="destination.id" value="<bean:write name="item" property="id"/>"/>
<input type="text" name="destination.name" value="<bean:write name="item" property="name"/>"/>
<input type="text" name="destination.type" value="<bean:write name="item" property="type"/>"/>
<input type="text" name="destination.bucket" value="<bean:write name="item" property="bucket"/>"/>
<input type="text" name="destination.path" value="<bean:write name="item" property="path"/>"/>
<input type="text" name="destination.accessKey" value="<bean:write name="item" property="accessKey"/>"/>
<input type="password" name="destination.secretKey" value=""/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit></html:form></td>
<td><html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="REMOVE_DESTINATION_ACTION"/>
<input type="hidden" name="itemID" value="<bean:write name="item" property="id"/>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="SAVE_DESTINATION_ACTION"/>
<bean:message key="jsp.obs.access.user.backupSets.general.Name"/> <input type="text" name="destination.name"/>
<bean:message key="jsp.obs.access.user.backupSets.destination.Type"/> <select name="destination.type">
<% for (com.ixdaria.afc.cloud.IConstant$Cloud t : com.ixdaria.afc.cloud.IConstant$Cloud.values()) { %><option><%= t.name() %></option><% } %></select>
<bean:message key="jsp.obs.access.user.backupSets.destination.Bucket"/> <input type="text" name="destination.bucket"/>
<bean:message key="jsp.obs.access.user.backupSets.destination.Path"/> <input type="text" name="destination.path"/>
<bean:message key="jsp.obs.access.user.backupSets.destination.AccessKey"/> <input type="text" name="destination.accessKey"/>
<bean:message key="jsp.obs.access.user.backupSets.destination.SecretKey"/> <input type="password" name="destination.secretKey"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:submit></html:form>
<h2><bean:message key="jsp.obs.access.user.backupSets.backupSchedule"/></h2>
<table>
<%-- the rows of BackupScheduleView's columns (ID, Name, Type) --%>
<logic:iterate id="row" name="EditBackupSetBean" property="schedules" type="com.ixdaria.atl.jsp.ListTableRow">
<% java.util.List<com.ixdaria.atl.jsp.ListTableColumn> sc = row.getCols(); %>
<tr><td class="schedule"><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(sc.get(1).getData())) %></td><td><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(sc.get(2).getData())) %></td>
<td><html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="REMOVE_SCHEDULE_ACTION"/>
<input type="hidden" name="itemID" value="<%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(sc.get(0).getData())) %>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.obs.access.user.backupSets.retentionPolicy"/></h2>
<table>
<%-- the rows of RetentionPolicyView's columns (ID, Name, Type) --%>
<logic:iterate id="row" name="EditBackupSetBean" property="retentionPolicies" type="com.ixdaria.atl.jsp.ListTableRow">
<% java.util.List<com.ixdaria.atl.jsp.ListTableColumn> rp = row.getCols(); %>
<tr><td class="retention"><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(rp.get(1).getData())) %></td><td><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(rp.get(2).getData())) %></td></tr>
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
<h2><bean:message key="jsp.obs.access.user.backupSets.allowedIP"/></h2>
<%-- the IP address ranges the set's client may connect from: the rows of AllowedIpView's columns (ID, From, To) --%>
<table>
<logic:iterate id="row" name="EditBackupSetBean" property="allowedIPRows" type="com.ixdaria.atl.jsp.ListTableRow">
<% java.util.List<com.ixdaria.atl.jsp.ListTableColumn> ip = row.getCols(); %>
<tr><td class="allowedIP"><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(ip.get(1).getData())) %> - <%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(ip.get(2).getData())) %></td>
<td><html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="REMOVE_ALLOWED_IP_ACTION"/>
<input type="hidden" name="itemID" value="<%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(ip.get(0).getData())) %>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.obs.access.user.backupSets.bandwidthControl"/></h2>
<%-- the set's bandwidth limits: the rows of BandwidthControlView's columns (ID, Name, Type, Maximum transfer rate) --%>
<table>
<logic:iterate id="row" name="EditBackupSetBean" property="bandwidthControlRows" type="com.ixdaria.atl.jsp.ListTableRow">
<% java.util.List<com.ixdaria.atl.jsp.ListTableColumn> bw = row.getCols(); %>
<tr><% for (int i = 1; i < bw.size(); i++) { %><td class="bandwidth"><%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(bw.get(i).getData())) %></td><% } %>
<td><html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="REMOVE_BANDWIDTH_CONTROL_ACTION"/>
<input type="hidden" name="itemID" value="<%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(bw.get(0).getData())) %>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.obs.access.user.backupSets.others"/></h2>
<html:form action="/obs/access/user/backupSet/EditBackupSet"><html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="SAVE_OTHERS_ACTION"/>
<p class="others"><bean:message key="jsp.obs.access.user.backupSets.others.TempDir"/> <html:text property="tempDir.path"/>
<html:checkbox property="tempDir.remove"/><bean:message key="jsp.obs.access.user.backupSets.others.RemoveTempFiles"/>
<html:checkbox property="followLink.enable"/><bean:message key="jsp.obs.access.user.backupSets.others.FollowLink"/>
<html:checkbox property="filePermissions.enable"/><bean:message key="jsp.obs.access.user.backupSets.others.FilePermissions"/>
<html:checkbox property="openDirect.enable"/><bean:message key="jsp.obs.access.user.backupSets.others.OpenDirect"/>
<html:checkbox property="granularRestore.enable"/><bean:message key="jsp.obs.access.user.backupSets.others.GranularRestore"/>
<html:checkbox property="fileViewer.enable"/><bean:message key="jsp.obs.access.user.backupSets.others.FileViewer"/></p>
<p class="reminder"><html:checkbox property="logoutReminder.enable"/><bean:message key="jsp.obs.access.user.backupSets.reminder.LogoutReminder"/>
<bean:message key="jsp.obs.access.user.backupSets.reminder.ComputerName"/> <html:text property="logoutReminder.computerName.name"/></p>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit></html:form>
</logic:notEqual>
<p><html:link action="/obs/access/user/EditUser" paramId="uid" paramName="EditBackupSetBean" paramProperty="uid"><bean:message key="jsp.obs.access.user.EditUser"/></html:link></p>
</body>
</html>
