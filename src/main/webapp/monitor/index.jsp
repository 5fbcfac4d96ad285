<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The monitoring pages. --%>
<html>
<body>
<h1><bean:message key="jsp.monitor.Title"/></h1>
<ul>
<li><html:link action="/monitor/obs/ShowBackupJob"><bean:message key="jsp.cbs.monitor.obs.BackupJobs"/></html:link></li>
<li><html:link action="/monitor/obs/ShowBackupError"><bean:message key="jsp.cbs.monitor.obs.BackupErrors"/></html:link></li>
<li><html:link action="/monitor/live/obs/backup/ShowListBackupStatus"><bean:message key="jsp.monitor.live.backup.Running"/></html:link></li>
<li><html:link action="/monitor/live/rps/sender/ShowListReplicationStatus"><bean:message key="jsp.monitor.live.replication.Title"/></html:link></li>
<li><html:link action="/monitor/live/rps/receiver/ShowReceiverStatus"><bean:message key="jsp.monitor.live.receiver.Title"/></html:link></li>
<li><html:link action="/monitor/live/rdr/ShowRedirectionStatus"><bean:message key="jsp.monitor.live.redirection.Title"/></html:link></li>
<li><html:link action="/monitor/cbs/ShowSystemLog"><bean:message key="jsp.system.monitor.admin.ActivitiesLog"/></html:link></li>
<li><html:link action="/monitor/cbs/ShowAdminLog"><bean:message key="jsp.system.monitor.admin.AuditTrails"/></html:link></li>
<li><html:link action="/monitor/cbs/Index"><bean:message key="jsp.system.monitor.admin.MessageHistory"/></html:link></li>
<li><html:link action="/monitor/rps/Index"><bean:message key="jsp.cbs.monitor.rps.ReplicationLogs"/></html:link></li>
<li><html:link action="/system/system/ShowSystemStatus"><bean:message key="jsp.system.system.Title"/></html:link></li>
</ul>
<form action="<%= request.getContextPath() %>/monitor/live/obs/restore/ShowRestoreStatus.do" method="get">
<bean:message key="jsp.monitor.live.restore.Title"/> <input type="text" name="loginName"/> <input type="submit" value="OK"/>
</form>
</body>
</html>
