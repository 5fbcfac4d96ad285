<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- Renders the rows held at the property path ListTableBeanNest of the bean ListTableBeanRoot. --%>
<bean:define id="nest" name="ListTableBeanNest" scope="request" type="java.lang.String"/>
<html>
<body>
<h1><bean:message key="jsp.system.config.accounts.SystemUsers"/></h1>
<table border="1">
<tr><th><bean:message key="jsp.system.config.accounts.Name"/></th><th><bean:message key="jsp.system.config.accounts.Role"/></th></tr>
<logic:iterate id="row" name="ListTableBeanRoot" property="<%= nest %>" scope="request">
<tr><td class="name"><bean:write name="row" property="name"/></td><td><bean:write name="row" property="role"/></td></tr>
</logic:iterate>
</table>
<p><html:link action="/system/Logout"><bean:message key="jsp.logon.Logout"/></html:link></p>
</body>
</html>
