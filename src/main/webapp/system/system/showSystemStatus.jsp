<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The system status (the dashboard's form ShowSystemIndexBean, its showSystemStatusBean): the CPU
     and memory tables and the storage tab's disk and cloud storage usage tables (shown by /atl/listTable.jsp), the garbage collectors, the threads and the
     network traffic. --%>
<% request.setAttribute("ListTableBeanRoot", ((com.ixdaria.cbs.system.system.IndexBean) request.getAttribute("ShowSystemIndexBean")).getShowSystemStatusBean()); %>
<% for (String nest : new String[] {"cpu", "memory", "storage.listDiskUsage", "storage.listCloudStorageUsage"}) { request.setAttribute("ListTableBeanNest", nest); %>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<% } %>
<html>
<body>
<h2><bean:message key="jsp.system.system.GarbageCollectors"/></h2>
<table border="1">
<logic:iterate id="gc" name="ShowSystemIndexBean" property="showSystemStatusBean.gc" scope="request">
<tr><td class="gcType"><bean:write name="gc" property="type"/></td><td class="gcCount"><bean:write name="gc" property="count"/></td><td class="gcTime"><bean:write name="gc" property="time"/></td></tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.system.system.LiveThreads"/></h2>
<table border="1">
<logic:iterate id="t" name="ShowSystemIndexBean" property="showSystemStatusBean.threads" scope="request">
<tr><td class="threadName"><bean:write name="t" property="name"/></td><td class="threadPriority"><bean:write name="t" property="priority"/></td></tr>
</logic:iterate>
</table>
<h2><bean:message key="jsp.system.system.Network"/></h2>
<p><bean:message key="jsp.system.system.Received"/> <span class="receiveBits"><bean:write name="ShowSystemIndexBean" property="showSystemStatusBean.network.receiveBits" scope="request"/></span>
<bean:message key="jsp.system.system.Sent"/> <span class="sendBits"><bean:write name="ShowSystemIndexBean" property="showSystemStatusBean.network.sendBits" scope="request"/></span></p>
</body>
</html>
