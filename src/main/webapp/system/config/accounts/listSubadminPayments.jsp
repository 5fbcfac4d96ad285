<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The payments of the system user being edited (the form ListSubadminPaymentsBean): its invoices from the shop,
     each linked to its invoice page (com.ixdaria.cbs.system.config.accounts.profile.ShowInvoice). --%>
<%
    com.ixdaria.cbs.system.config.accounts.profile.ListSubadminPaymentsBean list = (com.ixdaria.cbs.system.config.accounts.profile.ListSubadminPaymentsBean) request.getAttribute("ListSubadminPaymentsBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("payments", list));
    request.setAttribute("ListTableBeanNest", "payments");
%>
<html>
<body>
<logic:present name="shopError" scope="request">
<p class="error"><bean:message key="jsp.system.config.accounts.payment.ShopError" arg0='<%= org.apache.struts.util.ResponseUtils.filter((String) request.getAttribute("shopError")) %>'/></p>
</logic:present>
<div id="ListSubadminPaymentsBean">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<% for (com.ixdaria.atl.jsp.ListTableRow row : list.getRows()) { String id = (String) row.getCols().get(0).getData(); %>
<p><a href="<%= request.getContextPath() %>/system/config/accounts/ShowInvoice.do?id=<%= java.net.URLEncoder.encode(id, "UTF-8") %>"><%= id %></a></p>
<% } %>
</body>
</html>
