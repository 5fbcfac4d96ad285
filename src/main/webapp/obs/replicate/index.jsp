<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The replication settings (the form ObsReplicateIndexBean and its configForm; SAVE, CANCEL), the
     backup sets this server replicates (ListRepBSetBean; DELETE_REP_BSET), and the backup sets and users
     that can be added (SelectRepBSetBean, SelectRepUserBean; CREATE_REP_BSET), through the triggers of
     com.ixdaria.cbs.obs.replicate.Index; the traffic limits (ListTrafficLimitBean; CREATE_TRAFFIC_LIMIT,
     DELETE_TRAFFIC_LIMIT, the edit page of each). --%>
<html>
<body>
<h1><bean:message key="jsp.obs.replicate.Replication"/></h1>
<logic:notEmpty name="ObsReplicateIndexBean" property="errorMsg">
<p class="error"><bean:write name="ObsReplicateIndexBean" property="errorMsg"/></p>
</logic:notEmpty>
<html:form action="/obs/replicate/Index">
<input type="hidden" name="callTrigger" value="SAVE"/>
<bean:message key="jsp.obs.replicate.Enable"/> <input type="checkbox" name="configForm.enableReplication" value="true"<logic:equal name="ObsReplicateIndexBean" property="configForm.enableReplication" value="true"> checked</logic:equal>/>
<bean:message key="jsp.obs.replicate.Host"/> <input type="text" name="configForm.replicationHost" value="<bean:write name="ObsReplicateIndexBean" property="configForm.replicationHost"/>"/>
<bean:message key="jsp.obs.replicate.Port"/> <input type="text" name="configForm.replicationPort" value="<bean:write name="ObsReplicateIndexBean" property="configForm.replicationPort"/>"/>
<bean:message key="jsp.obs.replicate.LoginName"/> <input type="text" name="configForm.replicationLoginName" value="<bean:write name="ObsReplicateIndexBean" property="configForm.replicationLoginName"/>"/>
<bean:message key="jsp.obs.replicate.Password"/> <input type="password" name="configForm.replicationPassword" value=""/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<html:form action="/obs/replicate/Index">
<input type="hidden" name="callTrigger" value="CANCEL"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit>
</html:form>
<% for (String list : new String[] {"ListRepBSetBean", "SelectRepBSetBean", "SelectRepUserBean", "ListTrafficLimitBean"}) {
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("list", request.getAttribute(list)));
    request.setAttribute("ListTableBeanNest", "list"); %>
<div id="<%= list %>">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<% } %>
<html:form action="/obs/replicate/Index">
<input type="hidden" name="callTrigger" value="CREATE_REP_BSET"/>
<bean:message key="jsp.obs.replicate.RepBSetView.BackupSet"/> <input type="text" name="bset"/>
<bean:message key="jsp.obs.replicate.RepBSetView.LoginName"/> <input type="text" name="user"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/obs/replicate/Index">
<input type="hidden" name="callTrigger" value="DELETE_REP_BSET"/>
<bean:message key="jsp.obs.replicate.RepBSetView.Id"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<html:form action="/obs/replicate/Index">
<input type="hidden" name="callTrigger" value="CREATE_TRAFFIC_LIMIT"/>
<html:submit><bean:message key="jsp.rps.config.receiver.TrafficLimitView.Name"/></html:submit>
</html:form>
<html:form action="/obs/replicate/Index">
<input type="hidden" name="callTrigger" value="DELETE_TRAFFIC_LIMIT"/>
<bean:message key="jsp.rps.config.receiver.TrafficLimitView.Id"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<ul>
<% for (com.ixdaria.atl.jsp.ListTableRow row : ((com.ixdaria.atl.jsp.ListTableBean) request.getAttribute("ListTrafficLimitBean")).getRows()) { %>
<li><a class="edit" href="<%= request.getContextPath() %>/obs/replicate/EditTrafficLimit.do?id=<%= row.getId() %>"><%= row.getId() %></a></li>
<% } %>
</ul>
</body>
</html>
