<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- A range of sender IP addresses the edited replication receiver accepts (EditIPRestrictionBean);
     the form puts it into the receiver (saveTrigger). --%>
<html>
<body>
<form action="<%= request.getContextPath() %>/rps/config/receiver/EditIPRestriction.do" method="post">
<input type="hidden" name="callTrigger" value="saveTrigger"/>
<%-- the row the page shows: the parameter id (0 for a new row), else the bean's --%>
<input type="hidden" name="id" value="<%= (request.getParameter("id") != null) ? Long.parseLong(request.getParameter("id"))
    : ((com.ixdaria.cbs.rps.config.receiver.EditIPRestrictionBean) request.getAttribute("EditIPRestrictionBean")).getId() %>"/>
<bean:message key="jsp.rps.config.receiver.IPRestrictionView.From"/> <input type="text" name="from" value="<bean:write name="EditIPRestrictionBean" property="from"/>"/>
<bean:message key="jsp.rps.config.receiver.IPRestrictionView.To"/> <input type="text" name="to" value="<bean:write name="EditIPRestrictionBean" property="to"/>"/>
<input type="submit" value="OK"/>
</form>
</body>
</html>
