<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The server's SSL certificates the branding of the system user being edited does not hold yet (the form
     EditAddSslCertificateBean and its listSslCertificates): Add adds the checked ones (ACTION_ADD of
     com.ixdaria.cbs.system.config.accounts.server.EditAddSslCertificate), Cancel leaves them. --%>
<%
    com.ixdaria.cbs.system.config.accounts.server.EditAddSslCertificateBean add = (com.ixdaria.cbs.system.config.accounts.server.EditAddSslCertificateBean) session.getAttribute("EditAddSslCertificateBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("certificates", add.getListSslCertificates()));
    request.setAttribute("ListTableBeanNest", "certificates");
%>
<html>
<body>
<div id="EditAddSslCertificateBean">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<html:form action="/system/config/accounts/server/EditAddSslCertificate">
<input type="hidden" name="callTrigger" value="ACTION_ADD"/>
<% java.util.List<com.ixdaria.atl.jsp.ListTableRow> rows = add.getListSslCertificates().getRows();
   for (int i = 0; i < rows.size(); i++) { %>
<input type="checkbox" name="listSslCertificates.rows[<%= i %>].checked" value="true"/> <%= rows.get(i).getCols().get(1).getData() %>
<% } %>
<html:submit><bean:message name="EditAddSslCertificateBean" property="rightButtons[0].labelRes"/></html:submit>
</html:form>
<html:form action="/system/config/accounts/server/EditAddSslCertificate">
<input type="hidden" name="callTrigger" value="ACTION_CANCEL"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit>
</html:form>
</body>
</html>
