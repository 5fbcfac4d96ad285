<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- A host the server reaches without its proxy (the form EditProxyExcludeHostBean): OK adds it to the
     server configuration of the session's advanced settings, or changes the one of this id
     (okTrigger of com.ixdaria.cbs.system.advanced.proxy.EditProxyExcludeHost); Cancel leaves it. --%>
<html>
<body>
<html:form action="/system/advanced/proxy/EditProxyExcludeHost">
<input type="hidden" name="callTrigger" value="okTrigger"/>
<input type="hidden" name="id" value="<bean:write name="EditProxyExcludeHostBean" property="id"/>"/>
<bean:message key="jsp.system.advanced.proxy.ExcludeHost"/> <input type="text" name="hostname" value="<bean:write name="EditProxyExcludeHostBean" property="hostname"/>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.OK"/></html:submit>
</html:form>
<html:form action="/system/advanced/proxy/EditProxyExcludeHost">
<input type="hidden" name="callTrigger" value="cancelTrigger"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit>
</html:form>
</body>
</html>
