<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A signed-in backup user changes the password (the form EditPasswordBean). --%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.userProfile.password.Change"/></h1>
<logic:notEmpty name="EditPasswordBean" property="errorMessage">
<p class="message"><bean:message name="EditPasswordBean" property="errorMessage"/></p>
</logic:notEmpty>
<html:form action="/obs/access/user/profile/EditPassword">
<html:hidden property="callTrigger" value="saveTrigger"/>
<bean:message key="jsp.logon.Password"/> <html:password property="newPassword"/>
<bean:message key="jsp.obs.access.user.userProfile.password.Retype"/> <html:password property="confirmPassword"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<p><html:link action="/user/Logout"><bean:message key="jsp.logon.Logout"/></html:link></p>
</body>
</html>
