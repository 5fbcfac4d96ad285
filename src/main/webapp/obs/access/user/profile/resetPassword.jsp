<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A system user resets a backup user's password (the form ResetPasswordBean). --%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.userProfile.password.Reset"/> <bean:write name="ResetPasswordBean" property="uid"/></h1>
<logic:notEmpty name="ResetPasswordBean" property="errorMessage">
<p class="error"><bean:message name="ResetPasswordBean" property="errorMessage"/></p>
</logic:notEmpty>
<logic:equal name="ResetPasswordBean" property="resetOK" value="true">
<p class="ok"><bean:message key="jsp.obs.access.user.userProfile.password.Changed"/></p>
</logic:equal>
<html:form action="/obs/access/user/profile/ResetPassword">
<html:hidden property="uid"/>
<html:hidden property="callTrigger" value="ACTION_SAVE"/>
<bean:message key="jsp.logon.Password"/> <html:password property="password"/>
<bean:message key="jsp.obs.access.user.userProfile.password.Retype"/> <html:password property="retypePassword"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<p><html:link action="/obs/access/user/ListUsers"><bean:message key="jsp.obs.access.user.BackupUsers"/></html:link></p>
</body>
</html>
