<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The user groups list (the form ListUserGroupsBean, shown by /atl/listTable.jsp) and a form that
     adds a user group through the list's ADD_USER_GROUP trigger. --%>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("groups", request.getAttribute("ListUserGroupsBean")));
    request.setAttribute("ListTableBeanNest", "groups");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<logic:present name="errorMessage" scope="request">
<p class="error"><bean:message name="errorMessage" scope="request"/></p>
</logic:present>
<html:form action="/obs/policy/general/ListUserGroups">
<input type="hidden" name="callTrigger" value="ADD_USER_GROUP"/>
<bean:message key="jsp.obs.policy.general.ListUserGroups.Name"/> <input type="text" name="name"/>
<bean:message key="jsp.obs.access.user.UserType"/> <select name="userType"><option>backup-user</option><option>system-user</option></select>
<html:submit><bean:message key="jsp.obs.policy.general.AddUserGroup"/></html:submit>
</html:form>
<form action="<%= request.getContextPath() %>/obs/access/userGroup/ListBillingContacts.do" method="get">
<bean:message key="jsp.obs.policy.UserGroup"/> <bean:message key="jsp.obs.policy.general.ListUserGroups.ID"/> <input type="text" name="userGroupID"/>
<input type="submit" value="OK"/>
</form>
<p><html:link action="/obs/access/userGroup/EditAddPolicy"><bean:message key="jsp.obs.policy.PolicyGroups"/></html:link></p>
<p><html:link action="/obs/access/user/ListUsers"><bean:message key="jsp.obs.access.user.BackupUsers"/></html:link></p>
</body>
</html>
