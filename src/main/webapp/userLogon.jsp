<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title><bean:message key="jsp.logon.Title"/></title></head>
<body>
<h1><bean:message key="jsp.logon.UserTitle"/></h1>
<logic:present name="logonError" scope="request">
<p class="error"><bean:message name="logonError" scope="request"/></p>
</logic:present>
<html:form action="/user/Logon" method="post">
<p><bean:message key="jsp.logon.LoginName"/> <html:text property="loginName"/></p>
<p><bean:message key="jsp.logon.Password"/> <html:password property="password" redisplay="false"/></p>
<p><html:submit><bean:message key="jsp.logon.Logon"/></html:submit></p>
</html:form>
</body>
</html>
