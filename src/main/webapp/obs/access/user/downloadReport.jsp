<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A report download that failed (the form DownloadReportBean): no access, or no such report. --%>
<html>
<body>
<logic:equal name="DownloadReportBean" property="hasErrMsg" value="true">
<p class="error"><bean:message key="jsp.obs.access.user.report.AccessDenied"/></p>
</logic:equal>
<logic:notEqual name="DownloadReportBean" property="hasErrMsg" value="true">
<p class="error"><bean:message key="jsp.obs.access.user.report.NoSuchReport"/></p>
</logic:notEqual>
</body>
</html>
