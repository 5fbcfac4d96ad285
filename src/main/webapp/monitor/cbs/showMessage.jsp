<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- One message of the message history (the form ShowMessageBean and its messageBean); Cancel goes back
     (CANCEL_ACTION of com.ixdaria.cbs.monitor.cbs.ShowMessage). --%>
<html>
<body>
<h1 class="title"><bean:write name="ShowMessageBean" property="messageBean.title"/></h1>
<p><bean:message key="jsp.system.monitor.admin.message.Type"/>: <span class="type"><bean:write name="ShowMessageBean" property="messageBean.type"/></span></p>
<p><bean:message key="jsp.system.monitor.admin.message.PubDate"/>: <span class="pubDate"><bean:write name="ShowMessageBean" property="messageBean.formattedPubDate"/></span></p>
<p><a class="link" href="<bean:write name="ShowMessageBean" property="messageBean.link"/>"><bean:write name="ShowMessageBean" property="messageBean.link"/></a></p>
<div class="content"><bean:write name="ShowMessageBean" property="messageBean.content"/></div>
<html:form action="/monitor/cbs/ShowMessage">
<input type="hidden" name="callTrigger" value="CANCEL_ACTION"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit>
</html:form>
</body>
</html>
