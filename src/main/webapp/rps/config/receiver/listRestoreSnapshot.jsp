<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The snapshots of the replication receivers (the form ListRestoreSnapshotBean, shown by
     /atl/listTable.jsp), each opening the restore of that snapshot (RestoreSnapshot). --%>
<%
    com.ixdaria.atl.jsp.ListTableBean list = (com.ixdaria.atl.jsp.ListTableBean) request.getAttribute("ListRestoreSnapshotBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("snapshots", list));
    request.setAttribute("ListTableBeanNest", "snapshots");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<ul>
<% for (com.ixdaria.atl.jsp.ListTableRow row : list.getRows()) {
    String receiver = String.valueOf(row.getCols().get(1).getData()), snapshot = String.valueOf(row.getCols().get(2).getData()); %>
<li><a class="edit" href="<%= request.getContextPath() + list.getEditAction() %>?receiver=<%= java.net.URLEncoder.encode(receiver, "UTF-8") %>&amp;snapshot=<%= java.net.URLEncoder.encode(snapshot, "UTF-8") %>"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(receiver + " " + snapshot) %></a></li>
<% } %>
</ul>
</body>
</html>
