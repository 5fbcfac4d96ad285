<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The replication logs (the form MonitorRpsIndexBean): its tabs, the sending log, the receiving log and the activities log. --%>
<html>
<body>
<h1><bean:message key="jsp.cbs.monitor.rps.ReplicationLogs"/></h1>
<ul>
<li><html:link action="/monitor/rps/ShowObsReplicationLog"><bean:message key="jsp.cbs.monitor.rps.ReplicationSending"/></html:link></li>
<li><html:link action="/monitor/rps/ShowRpsReplicationLog"><bean:message key="jsp.cbs.monitor.rps.ReplicationReceiving"/></html:link></li>
<li><html:link action="/monitor/rps/ShowSystemLog"><bean:message key="jsp.cbs.monitor.rps.ActivitiesLog"/></html:link></li>
</ul>
</body>
</html>
