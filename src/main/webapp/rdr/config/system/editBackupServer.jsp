<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A backup server of the redirector (EditBackupServerBean) and the form that stores it (trigger
     okTrigger); the password is not shown. --%>
<html>
<body>
<logic:present name="error" scope="request"><p class="error"><bean:write name="error" scope="request"/></p></logic:present>
<form action="<%= request.getContextPath() %>/rdr/config/system/EditBackupServer.do" method="post">
<input type="hidden" name="callTrigger" value="okTrigger"/>
<input type="hidden" name="id" value="<bean:write name="EditBackupServerBean" property="id"/>"/>
<bean:message key="jsp.rdr.config.system.Hostname"/> <input type="text" name="hostname" value="<bean:write name="EditBackupServerBean" property="hostname"/>"/>
<bean:message key="jsp.rdr.config.system.LoginName"/> <input type="text" name="loginName" value="<bean:write name="EditBackupServerBean" property="loginName"/>"/>
<bean:message key="jsp.rdr.config.system.Password"/> <input type="password" name="password"/>
<bean:message key="jsp.rdr.config.system.SslPort"/> <input type="checkbox" name="sslEnabled" value="true"<logic:equal name="EditBackupServerBean" property="sslEnabled" value="true"> checked</logic:equal>/>
<input type="text" name="sslPort" value="<bean:write name="EditBackupServerBean" property="sslPort"/>"/>
<bean:message key="jsp.rdr.config.system.HttpPort"/> <input type="checkbox" name="httpEnabled" value="true"<logic:equal name="EditBackupServerBean" property="httpEnabled" value="true"> checked</logic:equal>/>
<input type="text" name="httpPort" value="<bean:write name="EditBackupServerBean" property="httpPort"/>"/>
<bean:message key="jsp.rdr.config.system.Enabled"/> <input type="checkbox" name="enabled" value="true"<logic:equal name="EditBackupServerBean" property="enabled" value="true"> checked</logic:equal>/>
<input type="submit" value="OK"/>
</form>
</body>
</html>
