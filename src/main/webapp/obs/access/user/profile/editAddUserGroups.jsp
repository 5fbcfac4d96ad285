<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The add-user-groups dialog of the edit-user page (the form EditAddUserGroupsBean): the backup-user groups the
     edited user is not in (the rows of listUserGroups: name, owner, users), to check and add to the profile. --%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.profile.AddUserGroups"/></h1>
<html:form action="/obs/access/user/profile/EditAddUserGroups">
<input type="hidden" name="callTrigger" value="addTrigger"/>
<table>
<logic:iterate id="row" name="EditAddUserGroupsBean" property="listUserGroups.rows" indexId="i" type="com.ixdaria.atl.jsp.ListTableRow">
<tr><td><input type="checkbox" name="listUserGroups.rows[<%= i %>].checked" value="true"/></td>
<td class="group"><bean:write name="row" property="cols[1].data"/></td><td><bean:write name="row" property="cols[2].data"/></td>
<td class="users"><bean:write name="row" property="cols[3].data"/></td></tr>
</logic:iterate>
</table>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:submit>
</html:form>
<html:form action="/obs/access/user/profile/EditAddUserGroups"><input type="hidden" name="callTrigger" value="cancelTrigger"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit></html:form>
</body>
</html>
