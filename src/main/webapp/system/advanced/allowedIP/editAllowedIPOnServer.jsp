<%@ page contentType="text/html; charset=utf-8" %>
<%-- An IP address range the server allows (EditAllowedIPOnServerBean): its From and To fields come from
     the page part editAllowedIPOnServerTop.jsp (bean EditTabsBeanRoot); the form stores them (okTrigger). --%>
<html>
<body>
<form action="<%= request.getContextPath() %>/system/advanced/allowedIP/editAllowedIPOnServer.do" method="post">
<input type="hidden" name="callTrigger" value="okTrigger"/>
<input type="hidden" name="id" value="<%= ((com.ixdaria.cbs.system.advanced.allowedIP.EditAllowedIPOnServerBean) request.getAttribute("EditTabsBeanRoot")).getId() %>"/>
<jsp:include page="/system/advanced/allowedIP/editAllowedIPOnServerTop.jsp" flush="false"/>
<input type="submit" value="OK"/>
</form>
</body>
</html>
