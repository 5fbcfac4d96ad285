<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The backup users list (the form ListUsersBean, shown by /atl/listTable.jsp) and a form that adds
     a backup user through the list's ADD_USER trigger. --%>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("users", request.getAttribute("ListUsersBean")));
    request.setAttribute("ListTableBeanNest", "users");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<html:form action="/obs/access/user/ListUsers">
<input type="hidden" name="callTrigger" value="ADD_USER"/>
<bean:message key="jsp.logon.LoginName"/> <input type="text" name="loginName"/>
<bean:message key="jsp.logon.Password"/> <input type="password" name="password"/>
<bean:message key="jsp.obs.access.user.UserType"/> <select name="userType"><option>PAID</option><option>TRIAL</option></select>
<html:submit><bean:message key="jsp.obs.access.user.AddUser"/></html:submit>
</html:form>
<form action="<%= request.getContextPath() %>/obs/access/user/EditUser.do" method="get">
<bean:message key="jsp.obs.access.user.EditUser"/> <input type="text" name="uid"/>
<input type="submit" value="OK"/>
</form>
<p><html:link action="/obs/access/user/autoUpdate/EditAutoUpdate"><bean:message key="jsp.obs.access.user.autoUpdate.AutoUpdate"/></html:link></p>
<p><html:link action="/obs/config/EditUserHome"><bean:message key="jsp.obs.config.userHome.UserHomes"/></html:link></p>
<p><html:link action="/obs/access/config/EditConfig"><bean:message key="jsp.obs.access.Config"/></html:link></p>
<p><html:link action="/obs/config/Index"><bean:message key="jsp.obs.config.activeDirectory.ActiveDirectory"/></html:link></p>
<p><html:link action="/obs/config/migrate/EditSkipBackupSet"><bean:message key="jsp.obs.config.migrate.SkipBackupSets"/></html:link></p>
<p><html:link action="/obs/access/user/backupUsers/EditBackupUsers"><bean:message key="jsp.obs.access.user.backupUsers.BackupUsers"/></html:link></p>
<p><html:link action="/obs/access/user/validation/EditValidation"><bean:message key="jsp.obs.access.user.Validation"/></html:link></p>
<p><html:link action="/obs/access/user/broadcast/EditBroadcast"><bean:message key="jsp.obs.access.user.broadcast.Broadcast"/></html:link></p>
<form action="<%= request.getContextPath() %>/obs/access/user/statistics/EditStatistics.do" method="get">
<bean:message key="jsp.obs.access.user.statistics.Statistics"/> <input type="text" name="uid"/>
<input type="submit" value="OK"/>
</form>
<form action="<%= request.getContextPath() %>/obs/access/user/report/EditReports.do" method="get">
<bean:message key="jsp.obs.access.user.report.Reports"/> <input type="text" name="uid"/>
<input type="submit" value="OK"/>
</form>
<form action="<%= request.getContextPath() %>/obs/access/user/profile/ResetPassword.do" method="get">
<bean:message key="jsp.obs.access.user.userProfile.password.Reset"/> <input type="text" name="uid"/>
<input type="submit" value="OK"/>
</form>
<html:form action="/obs/access/user/ListUsers">
<input type="hidden" name="callTrigger" value="SET_STATUS"/>
<bean:message key="jsp.logon.LoginName"/> <input type="text" name="loginName"/>
<bean:message key="jsp.obs.access.user.Status"/> <select name="status"><option>ENABLE</option><option>SUSPENDED</option></select>
<html:submit><bean:message key="jsp.obs.access.user.SetStatus"/></html:submit>
</html:form>
<p class="error"><bean:write name="error" scope="request" ignore="true"/></p>
</body>
</html>
