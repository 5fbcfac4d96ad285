<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A traffic limit of the replication receiver or sender (EditTrafficLimitBean, posted back to the
     action that shows it): its weekly window (day of
     week, hour, minute) or always, and its maximum transfer rate; the form stores it (saveTrigger). --%>
<html>
<body>
<form action="<%= request.getContextPath() + request.getAttribute("jakarta.servlet.forward.servlet_path") %>" method="post">
<input type="hidden" name="callTrigger" value="saveTrigger"/>
<input type="hidden" name="id" value="<bean:write name="EditTrafficLimitBean" property="id"/>"/>
<bean:message key="jsp.rps.config.receiver.TrafficLimitView.Name"/> <input type="text" name="name" value="<bean:write name="EditTrafficLimitBean" property="name"/>"/>
<bean:message key="jsp.rps.config.receiver.TrafficLimitView.Always"/> <input type="checkbox" name="always" value="true"<logic:equal name="EditTrafficLimitBean" property="always" value="true"> checked</logic:equal>/>
<bean:message key="jsp.rps.config.receiver.TrafficLimitView.From"/>
<input type="text" name="fromDayOfWeek" value="<bean:write name="EditTrafficLimitBean" property="fromDayOfWeek"/>"/>
<input type="text" name="fromHour" value="<bean:write name="EditTrafficLimitBean" property="fromHour"/>"/>
<input type="text" name="fromMin" value="<bean:write name="EditTrafficLimitBean" property="fromMin"/>"/>
<bean:message key="jsp.rps.config.receiver.TrafficLimitView.To"/>
<input type="text" name="toDayOfWeek" value="<bean:write name="EditTrafficLimitBean" property="toDayOfWeek"/>"/>
<input type="text" name="toHour" value="<bean:write name="EditTrafficLimitBean" property="toHour"/>"/>
<input type="text" name="toMin" value="<bean:write name="EditTrafficLimitBean" property="toMin"/>"/>
<bean:message key="jsp.rps.config.receiver.TrafficLimitView.MaxTransferRate"/> <input type="text" name="maxTransferRate" value="<bean:write name="EditTrafficLimitBean" property="maxTransferRate"/>"/>
<bean:message key="jsp.rps.config.receiver.TrafficLimitView.Unit"/> <input type="text" name="transferRateUnit" value="<bean:write name="EditTrafficLimitBean" property="transferRateUnit"/>"/>
<input type="submit" value="OK"/>
</form>
</body>
</html>
