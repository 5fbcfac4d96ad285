<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The live restore status of one backup user (the fullUserStatusBean of ShowRestoreStatusBean): each
     running restore job with its type, file count and size so far. --%>
<html>
<body>
<h1><bean:write name="ShowRestoreStatusBean" property="fullUserStatusBean.loginName"/></h1>
<table border="1">
<tr><th><bean:message key="jsp.monitor.live.restore.Type"/></th><th><bean:message key="jsp.system.log.backupJob.BackupSet"/></th>
<th><bean:message key="jsp.system.log.backupJob.Job"/></th><th><bean:message key="jsp.system.log.backupJob.Files"/></th>
<th><bean:message key="jsp.monitor.live.restore.Size"/></th></tr>
<logic:iterate id="job" name="ShowRestoreStatusBean" property="fullUserStatusBean.restoreJobs" type="java.lang.String[]">
<tr><td class="Type"><%= job[0] %></td><td class="BackupSet"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(job[1]) %></td><td class="JobId"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(job[2]) %></td>
<td class="Files"><%= job[5] %></td><td class="Size"><%= job[6] %></td></tr>
</logic:iterate>
</table>
</body>
</html>
