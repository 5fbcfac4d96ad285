<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A backup user's statistics (the form EditStatisticsBean): the usage of a backup set over a
     period, per destination (graph lines; or of the one chosen) and as a table, and the summary of the user's backup sets. --%>
<%
    com.ixdaria.cbs.obs.access.user.statistics.EditStatisticsBean b =
        (com.ixdaria.cbs.obs.access.user.statistics.EditStatisticsBean) request.getAttribute("EditStatisticsBean");
    java.util.Map<String, com.ixdaria.atl.jsp.ListTableBean> lists = new java.util.LinkedHashMap<String, com.ixdaria.atl.jsp.ListTableBean>();
    lists.put("jsp.obs.access.user.statistics.Usage", b.getListUsageBean());
    lists.put("jsp.obs.access.user.statistics.Summary", b.getListSummaryBean());
    request.setAttribute("reportLists", lists);
%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.statistics.Statistics"/> <bean:write name="uid" scope="request"/></h1>
<html:form action="/obs/access/user/statistics/EditStatistics">
<input type="hidden" name="uid" value="<bean:write name="uid" scope="request"/>"/>
<html:select property="editUsageBean.backupSetName"><html:optionsCollection property="editUsageBean.backupSetList" value="value" label="label"/></html:select>
<html:select property="editUsageBean.destinationInfo"><html:option value="" key="jsp.obs.access.user.statistics.AllDestinations"/><html:optionsCollection property="editUsageBean.destinationList" value="value" label="label"/></html:select>
<html:select property="editUsageBean.period"><html:optionsCollection property="editUsageBean.periodList" value="value" label="label"/></html:select>
<html:text property="editUsageBean.from"/> - <html:text property="editUsageBean.to"/>
<html:submit value="OK"/>
</html:form>
<ul>
<logic:iterate id="line" name="EditStatisticsBean" property="editUsageBean.lineBeanList" type="com.ixdaria.cbs.obs.access.user.statistics.EditUsageBean$LineBean">
<li class="line" style="color: <%= line.getColor() %>"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(line.getName()) %>:<% for (String[] p : line.getPoints()) { %> <%= p[0] %>=<%= p[1] %><% } %></li>
</logic:iterate>
</ul>
<jsp:include page="/obs/access/user/report/listTables.jsp" flush="false"/>
<p><html:link action="/obs/access/user/ListUsers"><bean:message key="jsp.obs.access.user.BackupUsers"/></html:link></p>
</body>
</html>
