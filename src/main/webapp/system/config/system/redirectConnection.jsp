<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Sends the browser on to the connection the server settings now use (the form
     RedirectConnectionBean's path, e.g. the server settings page on a changed connector). --%>
<html>
<head>
<meta http-equiv="refresh" content="0; url=<bean:write name="RedirectConnectionBean" property="path"/>"/>
</head>
<body>
<p><a class="path" href="<bean:write name="RedirectConnectionBean" property="path"/>"><bean:write name="RedirectConnectionBean" property="path"/></a></p>
</body>
</html>
