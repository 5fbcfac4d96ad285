<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The report lists of the request attribute reportLists (label key to ListTableBean), each as a
     table of its current view's shown columns. --%>
<%
    java.util.Map<String, com.ixdaria.atl.jsp.ListTableBean> lists =
        (java.util.Map<String, com.ixdaria.atl.jsp.ListTableBean>) request.getAttribute("reportLists");
    for (java.util.Map.Entry<String, com.ixdaria.atl.jsp.ListTableBean> e : lists.entrySet())
    {
        pageContext.setAttribute("label", e.getKey());
%>
<h2><bean:message name="label"/></h2>
<table border="1" class="<%= e.getValue().getCurrentView().getName() %>">
<tr><% for (com.ixdaria.atl.jsp.IConstant$Column c : e.getValue().getCurrentView().getLayout()) { if (c.isVisible()) {
    pageContext.setAttribute("title", c.getColumnSpec().getTitlePropName()); %><th><bean:message name="title"/></th><% } } %></tr>
<% for (com.ixdaria.atl.jsp.ListTableRow row : e.getValue().getRows()) { %>
<tr id="<%= row.getId() %>"><% for (com.ixdaria.atl.jsp.ListTableColumn col : row.getCols()) { if (col.getColumn().isVisible()) { %><td class="<%= col.getColumn().getColumnSpec().getDbColName() %>"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(String.valueOf(col.getData())) %></td><% } } %></tr>
<% } %>
</table>
<% } %>
