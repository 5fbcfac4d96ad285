<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The client auto-update settings (the form EditAutoUpdateBean): the backup users, and the
     ACTION_AUTO_UPDATE and ACTION_CANCEL_AUTO_UPDATE buttons for the users named. --%>
<%
    com.ixdaria.cbs.obs.access.user.autoUpdate.EditAutoUpdateBean b =
        (com.ixdaria.cbs.obs.access.user.autoUpdate.EditAutoUpdateBean) request.getAttribute("EditAutoUpdateBean");
    request.setAttribute("reportLists", java.util.Collections.singletonMap("jsp.obs.access.user.autoUpdate.AutoUpdate", b.getListUsers()));
%>
<html>
<body>
<jsp:include page="/obs/access/user/report/listTables.jsp" flush="false"/>
<logic:notEmpty name="EditAutoUpdateBean" property="errorMessage">
<p class="error"><bean:message name="EditAutoUpdateBean" property="errorMessage"/></p>
</logic:notEmpty>
<html:form action="/obs/access/user/autoUpdate/EditAutoUpdate">
<bean:message key="GLOBAL.UserProfile.LoginName"/> <input type="text" name="users"/>
<button type="submit" name="callTrigger" value="ACTION_AUTO_UPDATE"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.AutoUpdate"/></button>
<button type="submit" name="callTrigger" value="ACTION_CANCEL_AUTO_UPDATE"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.CancelAutoUpdate"/></button>
</html:form>
</body>
</html>
