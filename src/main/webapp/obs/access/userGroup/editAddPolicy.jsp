<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The policy groups (the form EditAddPolicyBean's listPolicies, shown by /atl/listTable.jsp), the
     user groups each is attached to, and a form that adds a policy group attached to a user group
     through the ADD_ACTION trigger. --%>
<%
    request.setAttribute("ListTableBeanRoot", request.getAttribute("EditAddPolicyBean"));
    request.setAttribute("ListTableBeanNest", "listPolicies");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<logic:present name="errorMessage" scope="request">
<p class="error"><bean:message name="errorMessage" scope="request"/></p>
</logic:present>
<table border="1">
<logic:iterate id="g" name="policyGroups" scope="request" type="com.ixdaria.afc.cpf.PolicyGroup">
<tr><td class="policyGroup"><bean:write name="g" property="groupName"/></td><td class="userGroups"><% java.util.StringJoiner names = new java.util.StringJoiner(","); for (com.ixdaria.afc.cpf.UserGroup u : (java.util.List<com.ixdaria.afc.cpf.UserGroup>) request.getAttribute("userGroups")) { if (g.getOptMemberIDs().contains(u.getGroupID())) { names.add(org.apache.struts.taglib.TagUtils.getInstance().filter(u.getGroupName())); } } %><%= names %></td>
<td><html:link action="/obs/policy/EditPolicy" styleClass="editPolicy" paramId="policyGroupID" paramName="g" paramProperty="groupID"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Edit"/></html:link></td></tr>
</logic:iterate>
</table>
<html:form action="/obs/access/userGroup/EditAddPolicy">
<input type="hidden" name="callTrigger" value="ADD_ACTION"/>
<bean:message key="jsp.obs.policy.ListPolicies.Name"/> <input type="text" name="name"/>
<bean:message key="jsp.obs.policy.UserGroup"/> <select name="userGroupID">
<logic:iterate id="u" name="userGroups" scope="request" type="com.ixdaria.afc.cpf.UserGroup">
<option value="<bean:write name="u" property="groupID"/>"><bean:write name="u" property="groupName"/></option>
</logic:iterate>
</select>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:submit>
</html:form>
<p><html:link action="/obs/policy/general/ListUserGroups"><bean:message key="jsp.obs.policy.general.UserGroups"/></html:link></p>
</body>
</html>
