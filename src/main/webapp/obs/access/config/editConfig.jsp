<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The mass deployment settings (the form EditConfigBean): on or off, and per reported computer (the rows of
     massDeployment.listComputers) whether OBM and ACB are deployed to it. --%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.Config"/></h1>
<html:form action="/obs/access/config/EditConfig">
<input type="hidden" name="callTrigger" value="SAVE_TRIGGER"/>
<p><html:checkbox property="massDeployment.enable"/><bean:message key="jsp.obs.access.config.massDeployment.Enable"/></p>
<table>
<tr><th><bean:message key="jsp.obs.access.config.massDeployment.ComputerName"/></th><th>OBM</th><th>ACB</th></tr>
<logic:iterate id="row" name="EditConfigBean" property="massDeployment.listComputers.rows" type="com.ixdaria.atl.jsp.ListTableRow">
<% String name = String.valueOf(row.getCols().get(1).getData()); String v = org.apache.struts.util.ResponseUtils.filter(name); %>
<tr><td class="computer"><%= v %></td>
<td><input type="checkbox" name="obm" value="<%= v %>"<%= "true".equals(row.getCols().get(2).getData()) ? " checked=\"checked\"" : "" %>/></td>
<td><input type="checkbox" name="acb" value="<%= v %>"<%= "true".equals(row.getCols().get(3).getData()) ? " checked=\"checked\"" : "" %>/></td></tr>
</logic:iterate>
</table>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<html:form action="/obs/access/config/EditConfig"><input type="hidden" name="callTrigger" value="CANCEL_TRIGGER"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit></html:form>
</body>
</html>
