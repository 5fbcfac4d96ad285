<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The administrator contacts (the form ListAdminContactsBean, shown by /atl/listTable.jsp), and the
     forms that add one and remove one through the triggers of com.ixdaria.cbs.system.config.Index. --%>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("contacts", request.getAttribute("ListAdminContactsBean")));
    request.setAttribute("ListTableBeanNest", "contacts");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<ul>
<% for (com.ixdaria.atl.jsp.ListTableRow row : ((com.ixdaria.atl.jsp.ListTableBean) request.getAttribute("ListAdminContactsBean")).getRows()) { %>
<li><a class="edit" href="<%= request.getContextPath() %>/system/config/email/EditAdminContact.do?id=<%= row.getId() %>"><%= row.getId() %></a></li>
<% } %>
</ul>
<html:form action="/system/config/email/ListAdminContacts">
<input type="hidden" name="callTrigger" value="CREATE_ADMIN_CONTACT_ACTION"/>
<bean:message key="jsp.system.config.AdministratorContact.Name"/> <input type="text" name="name"/>
<bean:message key="jsp.system.config.AdministratorContact.EMail"/> <input type="text" name="email"/>
<bean:message key="jsp.system.config.AdministratorContact.EncryptEmail"/> <select name="encryptEmail"><option>N</option><option>Y</option></select>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/system/config/email/ListAdminContacts">
<input type="hidden" name="callTrigger" value="DELETE_ADMIN_CONTACT_ACTION"/>
<bean:message key="jsp.system.config.AdministratorContact.ID"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<p><html:link action="/system/config/email/UploadDigitalCertificate"><bean:message key="jsp.system.config.email.Certificate"/></html:link></p>
</body>
</html>
