<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The destination types the system user being edited does not allow its backup users yet (the form
     EditAddDestinationBean and its listDestinations): Add allows the checked ones (addTrigger of
     com.ixdaria.cbs.system.config.accounts.backupUser.EditAddDestination), Cancel leaves them. --%>
<%
    com.ixdaria.cbs.system.config.accounts.backupUser.EditAddDestinationBean add = (com.ixdaria.cbs.system.config.accounts.backupUser.EditAddDestinationBean) session.getAttribute("EditAddDestinationBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("types", add.getListDestinations()));
    request.setAttribute("ListTableBeanNest", "types");
%>
<html>
<body>
<div id="EditAddDestinationBean">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<html:form action="/system/config/accounts/backupUser/EditAddDestination">
<input type="hidden" name="callTrigger" value="addTrigger"/>
<% java.util.List<com.ixdaria.atl.jsp.ListTableRow> rows = add.getListDestinations().getRows();
   for (int i = 0; i < rows.size(); i++) { %>
<input type="checkbox" name="listDestinations.rows[<%= i %>].checked" value="true"/> <%= rows.get(i).getCols().get(1).getData() %>
<% } %>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:submit>
</html:form>
<html:form action="/system/config/accounts/backupUser/EditAddDestination">
<input type="hidden" name="callTrigger" value="cancelTrigger"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit>
</html:form>
</body>
</html>
