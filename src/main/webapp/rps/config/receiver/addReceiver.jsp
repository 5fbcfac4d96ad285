<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The user homes of a new receiver's sending server (the session's EditReceiverBean, filled by
     com.ixdaria.cbs.rps.config.receiver.AddReceiver), each with the folder of the receiver it maps
     to; OK (recvTrigger) keeps them and goes back to the receiver's page, Cancel drops nothing. --%>
<html>
<body>
<h1><bean:message key="jsp.rps.config.receiver.AddReceiver.UserHomes"/></h1>
<p><bean:message key="jsp.rps.config.receiver.AddReceiver.SystemHome"/>: <span class="systemHome"><bean:write name="EditReceiverBean" property="systemHome"/></span></p>
<html:form action="/rps/config/receiver/AddReceiver">
<input type="hidden" name="callTrigger" value="recvTrigger"/>
<table>
<tr><th><bean:message key="jsp.rps.config.receiver.AddReceiver.UserHome"/></th><th><bean:message key="jsp.rps.config.receiver.AddReceiver.RpsDir"/></th></tr>
<logic:iterate id="m" name="EditReceiverBean" property="userHomeMappings" indexId="i" type="com.ixdaria.afc.net.rps.ReplicationSystem$HomeMappingBean">
<tr><td class="obsHome"><bean:write name="m" property="OBSHome"/></td>
<td><input type="text" name="userHomeMappings[<%= i %>].RPSDir" value="<bean:write name="m" property="RPSDir"/>"/></td></tr>
</logic:iterate>
</table>
<html:submit><bean:message name="EditReceiverBean" property="rightButtons[0].labelRes"/></html:submit>
</html:form>
<html:form action="/rps/config/receiver/AddReceiver"><input type="hidden" name="callTrigger" value="cancelTrigger"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit></html:form>
</body>
</html>
