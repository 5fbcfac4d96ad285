<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The redirector's server configuration (EditServerConfigBean): whether the redirector is on, the
     server that takes free trial users (one of freeTrialServers, the setting FreeTrialServer) and the backup servers. --%>
<html>
<body>
<logic:present name="error" scope="request"><p class="error"><bean:write name="error" scope="request"/></p></logic:present>
<form action="<%= request.getContextPath() %>/rdr/config/system/EditServerConfig.do" method="post">
<bean:message key="jsp.rdr.config.system.EnableRedirector"/> <input type="checkbox" name="enableRdr" value="true"<logic:equal name="EditServerConfigBean" property="enableRdr" value="true"> checked</logic:equal>/>
<bean:message key="jsp.rdr.config.system.FreeTrialServer"/> <select name="freeTrialServer">
<logic:iterate id="o" name="EditServerConfigBean" property="freeTrialServers" type="com.ixdaria.atl.jsp.SelectOption">
<option value="<bean:write name="o" property="value"/>"<logic:equal name="EditServerConfigBean" property="freeTrialServer" value="<%= o.getValue() %>"> selected</logic:equal>><bean:write name="o" property="label"/></option>
</logic:iterate>
</select>
<table>
<logic:iterate id="s" name="EditServerConfigBean" property="backupServers" type="com.ixdaria.cbs.rdr.config.system.EditServerConfigBean.BackupServerBean">
<tr><td class="HOSTNAME"><bean:write name="s" property="hostname"/></td><td class="ENABLED"><bean:write name="s" property="enabled"/></td></tr>
</logic:iterate>
</table>
<input type="submit" value="OK"/>
</form>
</body>
</html>
