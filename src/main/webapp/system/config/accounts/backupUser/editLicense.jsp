<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<body>
<h1><bean:message key="jsp.system.config.accounts.backupUser.License"/></h1>
<logic:present name="licenseRefusal">
<p class="error"><bean:write name="licenseRefusal"/></p>
</logic:present>
<logic:notPresent name="licenseRefusal">
<table>
<tr><td>OBM</td><td><bean:write name="EditLicenseBean" property="obmQuota.displayQuota"/></td><td><bean:write name="EditLicenseBean" property="obmQuota.displayUsed"/></td><td><bean:write name="EditLicenseBean" property="obmQuota.available"/></td></tr>
<tr><td>ACB</td><td><bean:write name="EditLicenseBean" property="acbQuota.displayQuota"/></td><td><bean:write name="EditLicenseBean" property="acbQuota.displayUsed"/></td><td><bean:write name="EditLicenseBean" property="acbQuota.available"/></td></tr>
</table>
</logic:notPresent>
</body>
</html>
