<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The restore of a replication receiver's snapshot (RestoreSnapshotBean): its backup users
     (listRestoreUser, shown by /atl/listTable.jsp), and the form that restores the chosen ones
     (RESTORE_TRIGGER) into a folder of the server. --%>
<% if (request.getAttribute("restoreMessage") != null) { %><p class="message"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(String.valueOf(request.getAttribute("restoreMessage"))) %></p><% } %>
<%
    com.ixdaria.cbs.rps.config.receiver.RestoreSnapshotBean bean = (com.ixdaria.cbs.rps.config.receiver.RestoreSnapshotBean) request.getAttribute("RestoreSnapshotBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("users", bean.getListRestoreUser()));
    request.setAttribute("ListTableBeanNest", "users");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<form action="<%= request.getContextPath() %>/rps/config/receiver/RestoreSnapshot.do" method="post">
<input type="hidden" name="callTrigger" value="RESTORE_TRIGGER"/>
<input type="hidden" name="receiver" value="<bean:write name="RestoreSnapshotBean" property="receiver"/>"/>
<input type="hidden" name="snapshot" value="<bean:write name="RestoreSnapshotBean" property="snapshot"/>"/>
<% for (com.ixdaria.atl.jsp.ListTableRow row : bean.getListRestoreUser().getRows()) {
    String user = org.apache.commons.text.StringEscapeUtils.escapeHtml4(String.valueOf(row.getCols().get(1).getData())); %>
<input type="checkbox" name="user" value="<%= user %>"/> <%= user %>
<% } %>
<bean:message key="jsp.rps.config.receiver.RestoreSnapshotView.RestoreDir"/> <input type="text" name="restoreDir" value="<bean:write name="RestoreSnapshotBean" property="restoreDir"/>"/>
<input type="submit" value="<bean:message key="com.ixdaria.atl.jsp.LabelInfo.Restore"/>"/>
</form>
</body>
</html>
