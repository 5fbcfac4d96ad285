<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The replication receiver's traffic limits (the form ListTrafficLimitBean, shown by
     /atl/listTable.jsp), the edit page of each, and the forms that add one and remove one through the
     triggers of com.ixdaria.cbs.rps.config.receiver.EditReceiver. --%>
<%
    com.ixdaria.atl.jsp.ListTableBean list = (com.ixdaria.atl.jsp.ListTableBean) request.getAttribute("ListTrafficLimitBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("limits", list));
    request.setAttribute("ListTableBeanNest", "limits");
%>
<%-- the receiver (the session's EditReceiverBean): its login, and its sender IP ranges
     (ListIPRestrictionBean), the edit page of each --%>
<html>
<body>
<bean:define id="receiver" name="EditReceiverBean" scope="session" type="com.ixdaria.cbs.rps.config.receiver.EditReceiverBean"/>
<% if (request.getAttribute("receiverError") != null) { %><p class="error"><%= request.getAttribute("receiverError") %></p><% } %>
<html:form action="/rps/config/receiver/EditReceiver">
<input type="hidden" name="callTrigger" value="SAVE_RECEIVER_TRIGGER"/>
<bean:message key="jsp.rps.config.receiver.ReceiverView.LoginName"/> <input type="text" name="loginName" value="<bean:write name="receiver" property="loginName"/>"/>
<bean:message key="jsp.obs.replicate.Password"/> <input type="password" name="password" value=""/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<%-- the user homes of the receiver's sending server, each with the receiver's folder it maps to; the form
     reads them from that server (AddReceiver) --%>
<h2><bean:message key="jsp.rps.config.receiver.AddReceiver.UserHomes"/></h2>
<table class="userHomeMappings">
<logic:iterate id="m" name="receiver" property="userHomeMappings" type="com.ixdaria.afc.net.rps.ReplicationSystem$HomeMappingBean">
<tr><td class="obsHome"><bean:write name="m" property="OBSHome"/></td><td class="rpsDir"><bean:write name="m" property="RPSDir"/></td></tr>
</logic:iterate>
</table>
<html:form action="/rps/config/receiver/AddReceiver">
<bean:message key="jsp.rps.config.receiver.ReceiverView.LoginName"/> <input type="text" name="loginName" value="<bean:write name="receiver" property="loginName"/>"/>
<bean:message key="jsp.rps.config.receiver.AddReceiver.ObsVersion"/> <select name="obsVersion"><option value="7">7</option><option value="6">6</option></select>
<bean:message key="jsp.rps.config.receiver.AddReceiver.Protocol"/> <select name="obsProtocol"><option>http</option><option>https</option></select>
<bean:message key="jsp.rps.config.receiver.AddReceiver.Host"/> <input type="text" name="obsHost" value="<bean:write name="receiver" property="obsHost"/>"/>
<bean:message key="jsp.rps.config.receiver.AddReceiver.Port"/> <input type="text" name="obsPort" value="<bean:write name="receiver" property="obsPort"/>"/>
<bean:message key="jsp.rps.config.receiver.AddReceiver.SysUser"/> <input type="text" name="obsSysUser" value="<bean:write name="receiver" property="obsSysUser"/>"/>
<bean:message key="jsp.rps.config.receiver.AddReceiver.SysPwd"/> <input type="password" name="obsSysPwd" value=""/>
<html:submit><bean:message key="jsp.rps.config.receiver.AddReceiver.UserHomes"/></html:submit>
</html:form>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("ranges", request.getAttribute("ListIPRestrictionBean")));
    request.setAttribute("ListTableBeanNest", "ranges");
%>
<div id="ListIPRestrictionBean">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<ul>
<% for (com.ixdaria.atl.jsp.ListTableRow row : ((com.ixdaria.atl.jsp.ListTableBean) request.getAttribute("ListIPRestrictionBean")).getRows()) { %>
<li><a class="editRange" href="<%= request.getContextPath() %>/rps/config/receiver/EditIPRestriction.do?id=<%= row.getId() %>"><%= row.getId() %></a></li>
<% } %>
</ul>
<html:form action="/rps/config/receiver/EditReceiver">
<input type="hidden" name="callTrigger" value="CREATE_IP_RESTRICTION_TRIGGER"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/rps/config/receiver/EditReceiver">
<input type="hidden" name="callTrigger" value="DELETE_IP_RESTRICTION_TRIGGER"/>
<bean:message key="jsp.rps.config.receiver.TrafficLimitView.Id"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("limits", list));
    request.setAttribute("ListTableBeanNest", "limits");
%>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<ul>
<% for (com.ixdaria.atl.jsp.ListTableRow row : list.getRows()) { %>
<li><a class="edit" href="<%= request.getContextPath() %>/rps/config/receiver/EditTrafficLimit.do?id=<%= row.getId() %>"><%= row.getId() %></a></li>
<% } %>
</ul>
<html:form action="/rps/config/receiver/EditReceiver">
<input type="hidden" name="callTrigger" value="CREATE_TRAFFIC_LIMIT_TRIGGER"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/rps/config/receiver/EditReceiver">
<input type="hidden" name="callTrigger" value="DELETE_TRAFFIC_LIMIT_TRIGGER"/>
<bean:message key="jsp.rps.config.receiver.TrafficLimitView.Id"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
</body>
</html>
