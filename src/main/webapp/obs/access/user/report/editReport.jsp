<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- One restore, granular restore or restore drill report (the form EditRestoreReportBean,
     EditGranularRestoreReportBean or EditRestoreDrillReportBean). --%>
<%
    String form = (request.getAttribute("EditRestoreReportBean") != null) ? "EditRestoreReportBean"
        : (request.getAttribute("EditGranularRestoreReportBean") != null) ? "EditGranularRestoreReportBean" : "EditRestoreDrillReportBean";
%>
<html>
<body>
<logic:equal name="<%= form %>" property="reportValid" value="true">
<table border="1">
<tr><th><bean:message key="jsp.obs.access.user.report.BackupSet"/></th><td class="backupSet"><bean:write name="<%= form %>" property="backupSetName"/></td></tr>
<tr><th><bean:message key="jsp.obs.access.user.report.Destination"/></th><td class="destination"><bean:write name="<%= form %>" property="destinationName"/></td></tr>
<tr><th><bean:message key="jsp.obs.access.user.report.Job"/></th><td class="job"><bean:write name="<%= form %>" property="job"/></td></tr>
<tr><th><bean:message key="jsp.obs.access.user.report.Time"/></th><td class="time"><bean:write name="<%= form %>" property="time"/></td></tr>
<tr><th><bean:message key="jsp.obs.access.user.report.Status"/></th><td class="status"><bean:write name="<%= form %>" property="status"/></td></tr>
</table>
</logic:equal>
<logic:notEqual name="<%= form %>" property="reportValid" value="true">
<p class="error"><bean:message key="jsp.obs.access.user.report.NoSuchReport"/></p>
</logic:notEqual>
</body>
</html>
