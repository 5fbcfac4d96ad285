<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The replication receivers (the form ListReceiversBean, shown by /atl/listTable.jsp), the edit page
     of each, and the forms that add one and remove one through the triggers of
     com.ixdaria.cbs.rps.config.receiver.ListReceivers. --%>
<%
    com.ixdaria.atl.jsp.ListTableBean list = (com.ixdaria.atl.jsp.ListTableBean) request.getAttribute("ListReceiversBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("receivers", list));
    request.setAttribute("ListTableBeanNest", "receivers");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<ul>
<% for (com.ixdaria.atl.jsp.ListTableRow row : list.getRows()) { %>
<li><a class="edit" href="<%= request.getContextPath() + list.getEditAction() %>&amp;id=<%= row.getId() %>"><%= row.getId() %></a></li>
<% } %>
</ul>
<html:form action="/rps/config/receiver/ListReceivers">
<input type="hidden" name="callTrigger" value="CREATE_ROW_TRIGGER"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/rps/config/receiver/ListReceivers">
<input type="hidden" name="callTrigger" value="DELETE_ROW_TRIGGER"/>
<bean:message key="jsp.rps.config.receiver.TrafficLimitView.Id"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<p><a class="snapshots" href="<%= request.getContextPath() %>/rps/config/receiver/ListRestoreSnapshot.do"><bean:message key="jsp.rps.config.receiver.RestoreSnapshotView.Snapshot"/></a></p>
</body>
</html>
