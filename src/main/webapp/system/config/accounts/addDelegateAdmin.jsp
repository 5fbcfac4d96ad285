<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The resellers that can become delegate administrators of the system user being edited (the form
     AddDelegateAdminBean and its selectDelegateAdminBean): OK adds the checked ones (okTrigger of
     com.ixdaria.cbs.system.config.accounts.AddDelegateAdmin), Cancel leaves them. --%>
<%
    com.ixdaria.cbs.system.config.accounts.profile.AddDelegateAdminBean add = (com.ixdaria.cbs.system.config.accounts.profile.AddDelegateAdminBean) session.getAttribute("AddDelegateAdminBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("candidates", add.getSelectDelegateAdminBean()));
    request.setAttribute("ListTableBeanNest", "candidates");
%>
<html>
<body>
<div id="AddDelegateAdminBean">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<html:form action="/system/config/accounts/AddDelegateAdmin">
<input type="hidden" name="callTrigger" value="okTrigger"/>
<% java.util.List<com.ixdaria.atl.jsp.ListTableRow> rows = add.getSelectDelegateAdminBean().getRows();
   for (int i = 0; i < rows.size(); i++) { %>
<input type="checkbox" name="selectDelegateAdminBean.rows[<%= i %>].checked" value="true"/> <%= rows.get(i).getCols().get(1).getData() %>
<% } %>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.OK"/></html:submit>
</html:form>
<html:form action="/system/config/accounts/AddDelegateAdmin">
<input type="hidden" name="callTrigger" value="cancelTrigger"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit>
</html:form>
</body>
</html>
