<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The email servers that can be added to the replication receiver's server configuration (the
     form AddEmailServerBean and its listEmailServerBean): the checked ones are added to its email servers
     (addEmailTrigger of com.ixdaria.cbs.rps.config.system.AddEmailServerBean). --%>
<%
    com.ixdaria.cbs.rps.config.system.AddEmailServerBean add = (com.ixdaria.cbs.rps.config.system.AddEmailServerBean) session.getAttribute("AddEmailServerBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("servers", add.getListEmailServerBean()));
    request.setAttribute("ListTableBeanNest", "servers");
%>
<html>
<body>
<div id="AddEmailServerBean">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<html:form action="/rps/config/system/AddEmailServer">
<input type="hidden" name="callTrigger" value="addEmailTrigger"/>
<% java.util.List<com.ixdaria.atl.jsp.ListTableRow> rows = add.getListEmailServerBean().getRows();
   for (int i = 0; i < rows.size(); i++) { %>
<input type="checkbox" name="listEmailServerBean.rows[<%= i %>].checked" value="true"/> <%= rows.get(i).getCols().get(1).getData() %>:<%= rows.get(i).getCols().get(2).getData() %>
<% } %>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:submit>
</html:form>
<p><html:link action="/rps/config/Index"><bean:message key="jsp.rps.config.system.ServerConfiguration"/></html:link></p>
</body>
</html>
