<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- A debug logging option (EditDebugBean): its key and value, as the server's settings hold them,
     and the form that stores them (trigger okTrigger). --%>
<html>
<body>
<form action="<%= request.getContextPath() %>/system/advanced/debug/editDebug.do" method="post">
<input type="hidden" name="callTrigger" value="okTrigger"/>
<table>
<tr><td class="Key"><bean:write name="EditDebugBean" property="debugBean.key" scope="request"/></td>
<td class="Value"><bean:write name="EditDebugBean" property="debugBean.value" scope="request"/></td></tr>
</table>
<input type="text" name="debugBean.key" value="<bean:write name="EditDebugBean" property="debugBean.key" scope="request"/>"/>
<input type="text" name="debugBean.value" value="<bean:write name="EditDebugBean" property="debugBean.value" scope="request"/>"/>
<input type="submit" value="OK"/>
</form>
</body>
</html>
