<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<body>
<p><bean:message key="jsp.user.Home"/> <bean:write name="user" property="name" scope="session"/></p>
<p><html:link action="/obs/access/user/profile/EditPassword"><bean:message key="jsp.obs.access.user.userProfile.password.Change"/></html:link></p>
<p><html:link action="/user/Logout"><bean:message key="jsp.logon.Logout"/></html:link></p>
</body>
</html>
