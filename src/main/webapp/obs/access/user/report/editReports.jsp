<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- A backup user's report page (the form EditReportsBean): the backup, restore, restore drill,
     utilities and granular restore reports. --%>
<%
    com.ixdaria.cbs.obs.access.user.report.EditReportsBean b =
        (com.ixdaria.cbs.obs.access.user.report.EditReportsBean) request.getAttribute("EditReportsBean");
    java.util.Map<String, com.ixdaria.atl.jsp.ListTableBean> lists = new java.util.LinkedHashMap<String, com.ixdaria.atl.jsp.ListTableBean>();
    lists.put("jsp.obs.access.user.report.Backup", b.getListBackupReports());
    lists.put("jsp.obs.access.user.report.Restore", b.getListRestoreReports());
    lists.put("jsp.obs.access.user.report.RestoreDrill", b.getListRestoreDrillReports());
    lists.put("jsp.system.Utilities", b.getListUtilitiesReports());
    lists.put("jsp.obs.access.user.report.GranularRestore", b.getListGranularRestoreReports());
    request.setAttribute("reportLists", lists);
%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.report.Reports"/> <bean:write name="uid" scope="request"/></h1>
<jsp:include page="/obs/access/user/report/listTables.jsp" flush="false"/>
<form action="<%= request.getContextPath() %>/obs/access/user/report/EditRestoreReport.do" method="get">
<input type="hidden" name="uid" value="<bean:write name="uid" scope="request"/>"/>
<bean:message key="jsp.obs.access.user.report.Restore"/> <input type="text" name="reportID"/> <input type="submit" value="OK"/>
</form>
<form action="<%= request.getContextPath() %>/obs/access/user/report/EditGranularRestoreReport.do" method="get">
<input type="hidden" name="uid" value="<bean:write name="uid" scope="request"/>"/>
<bean:message key="jsp.obs.access.user.report.GranularRestore"/> <input type="text" name="reportID"/> <input type="submit" value="OK"/>
</form>
<form action="<%= request.getContextPath() %>/obs/access/user/report/EditRestoreDrillReport.do" method="get">
<input type="hidden" name="uid" value="<bean:write name="uid" scope="request"/>"/>
<bean:message key="jsp.obs.access.user.report.RestoreDrill"/> <input type="text" name="reportID"/> <input type="submit" value="OK"/>
</form>
<form action="<%= request.getContextPath() %>/obs/access/user/DownloadReport.do" method="get">
<input type="hidden" name="loginName" value="<bean:write name="uid" scope="request"/>"/>
<bean:message key="jsp.obs.access.user.report.Download"/>
<select name="mode"><option>BACKUP</option><option>RESTORE</option><option>RESTORE_DRILL</option></select>
<bean:message key="jsp.obs.access.user.report.BackupSet"/> <input type="text" name="backupSetID"/>
<bean:message key="jsp.obs.access.user.report.Job"/> <input type="text" name="backupJob"/>
<bean:message key="jsp.obs.access.user.report.Destination"/> <input type="text" name="destinationID"/>
<bean:message key="jsp.obs.access.user.report.Restore"/> <input type="text" name="restoreJob"/>
<input type="submit" value="OK"/>
</form>
<p><a href="<%= request.getContextPath() %>/obs/access/user/report/EditLog.do?userID=<%= java.net.URLEncoder.encode((String) request.getAttribute("uid"), "UTF-8") %>"><bean:message key="jsp.obs.access.user.report.Log"/></a></p>
<p><html:link action="/obs/access/user/ListUsers"><bean:message key="jsp.obs.access.user.BackupUsers"/></html:link></p>
</body>
</html>
