<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The restore of a backup set's files when there is nothing to restore (the request attribute error), with the way
     back to the backup user. --%>
<html>
<body>
<logic:present name="error" scope="request"><p class="error"><bean:message name="error" scope="request"/></p></logic:present>
<p><a href="<html:rewrite action="/obs/access/user/EditUser"/>?uid=<%= java.net.URLEncoder.encode(String.valueOf(request.getParameter("uid")), "UTF-8") %>"><bean:message key="jsp.obs.access.user.BackupUsers"/></a></p>
</body>
</html>
