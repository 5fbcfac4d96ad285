<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The user group page: the group's members (GroupUsersBean) and its billing contacts (the form
     ListBillingContactBean, shown by /atl/listTable.jsp) with forms for the contact buttons'
     CREATE_BILLING_CONTACT_ACTION and DELETE_BILLING_CONTACT_ACTION triggers. --%>
<html>
<body>
<bean:define id="group" name="userGroup" scope="request" type="com.ixdaria.afc.cpf.UserGroup"/>
<h1><bean:message key="jsp.obs.policy.UserGroup"/> <bean:write name="group" property="groupName"/></h1>
<h2><bean:message key="jsp.obs.access.userGroup.Members"/></h2>
<table border="1">
<logic:iterate id="row" name="GroupUsersBean" property="rows" scope="request" type="com.ixdaria.atl.jsp.ListTableRow">
<tr>
<logic:iterate id="col" name="row" property="cols" type="com.ixdaria.atl.jsp.ListTableColumn">
<% if (col.getColumn().isVisible()) { %><td class="member"><bean:write name="col" property="data"/></td><% } %>
</logic:iterate>
</tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.obs.access.userGroup.billingSettings.Contacts"/></h2>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("contacts", request.getAttribute("ListBillingContactBean")));
    request.setAttribute("ListTableBeanNest", "contacts");
%>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<logic:present name="errorMessage" scope="request">
<p class="error"><bean:message name="errorMessage" scope="request"/></p>
</logic:present>
<html:form action="/obs/access/userGroup/ListBillingContacts">
<input type="hidden" name="callTrigger" value="CREATE_BILLING_CONTACT_ACTION"/>
<input type="hidden" name="userGroupID" value="<bean:write name="group" property="groupID"/>"/>
<bean:message key="jsp.obs.access.userGroup.billingSettings.Contact.Name"/> <input type="text" name="name"/>
<bean:message key="jsp.obs.access.userGroup.billingSettings.Contact.Email"/> <input type="text" name="email"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/obs/access/userGroup/ListBillingContacts">
<input type="hidden" name="callTrigger" value="DELETE_BILLING_CONTACT_ACTION"/>
<input type="hidden" name="userGroupID" value="<bean:write name="group" property="groupID"/>"/>
<bean:message key="jsp.obs.access.userGroup.billingSettings.Contact.ID"/> <input type="text" name="contactID"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
</body>
</html>
