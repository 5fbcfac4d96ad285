<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The live backup status of one backup user (the fullUserStatusBean of ShowBackupStatusBean): each
     running backup job with its current file, file count and uploaded size. --%>
<html>
<body>
<h1><bean:write name="ShowBackupStatusBean" property="fullUserStatusBean.loginName"/></h1>
<table border="1">
<tr><th><bean:message key="jsp.system.log.backupJob.BackupSet"/></th><th><bean:message key="jsp.system.log.backupJob.Job"/></th>
<th><bean:message key="jsp.monitor.live.backup.CurrentFile"/></th><th><bean:message key="jsp.system.log.backupJob.Files"/></th>
<th><bean:message key="jsp.system.log.backupJob.UploadedSize"/></th></tr>
<logic:iterate id="job" name="ShowBackupStatusBean" property="fullUserStatusBean.backupJobs" type="com.ixdaria.obs.core.dbs.admin.BackupJobRecord">
<% String[] v = job.getValues(); %>
<tr><td class="BackupSet"><bean:write name="job" property="backupSetName"/></td><td class="JobId"><%= v[2] %></td>
<td class="CurrentFile"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(v[18]) %></td><td class="Files"><%= v[19] %>/<%= v[20] %></td>
<td class="Uploaded"><%= v[21] %>/<%= v[22] %></td></tr>
</logic:iterate>
</table>
</body>
</html>
