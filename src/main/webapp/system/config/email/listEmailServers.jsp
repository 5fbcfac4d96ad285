<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The SMTP servers (the form ListEmailServerSettingsBean, shown by /atl/listTable.jsp), and the
     forms that add one and remove one through the triggers of com.ixdaria.cbs.system.config.Index. --%>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("servers", request.getAttribute("ListEmailServerSettingsBean")));
    request.setAttribute("ListTableBeanNest", "servers");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<html:form action="/system/config/email/ListEmailServers">
<input type="hidden" name="callTrigger" value="CREATE_EMAIL_SERVER_SETTING_ACTION"/>
<bean:message key="jsp.system.config.email.Host"/> <input type="text" name="host"/>
<bean:message key="jsp.system.config.email.Port"/> <input type="text" name="port" value="25"/>
<bean:message key="jsp.system.config.email.LoginName"/> <input type="text" name="loginName"/>
<bean:message key="jsp.system.config.email.Password"/> <input type="password" name="password"/>
<bean:message key="jsp.system.config.email.TLS"/> <select name="tls"><option>N</option><option>Y</option></select>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/system/config/email/ListEmailServers">
<input type="hidden" name="callTrigger" value="DELETE_EMAIL_SERVER_SETTING_ACTION"/>
<bean:message key="jsp.system.config.email.ID"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<p><html:link action="/system/config/system/ListServerSettings"><bean:message key="jsp.system.config.serverSettings.Title"/></html:link></p>
</body>
</html>
