<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A broadcast mail (the form EditBroadcastBean): its recipients, the contacts of the users "to",
     and the subject and message that SEND mails to them. --%>
<%
    com.ixdaria.cbs.obs.access.user.broadcast.EditBroadcastBean b =
        (com.ixdaria.cbs.obs.access.user.broadcast.EditBroadcastBean) request.getAttribute("EditBroadcastBean");
    request.setAttribute("reportLists", java.util.Collections.singletonMap("jsp.obs.access.user.broadcast.To", b.getListTo()));
    String[] to = request.getParameterValues("to");
%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.broadcast.Broadcast"/></h1>
<jsp:include page="/obs/access/user/report/listTables.jsp" flush="false"/>
<logic:notEmpty name="EditBroadcastBean" property="errorMessage">
<p class="error"><bean:message name="EditBroadcastBean" property="errorMessage"/></p>
</logic:notEmpty>
<logic:present name="sent" scope="request">
<p class="message"><bean:message key="jsp.obs.access.user.broadcast.Sent" arg0='<%= String.valueOf(request.getAttribute("sent")) %>'/></p>
</logic:present>
<html:form action="/obs/access/user/broadcast/EditBroadcast">
<input type="hidden" name="callTrigger" value="SEND"/>
<bean:message key="jsp.obs.access.user.broadcast.ToUsers"/>
<% for (int i = 0; i < 3; i++) { %><input type="text" name="to" value="<%= ((to != null) && (i < to.length)) ? org.apache.commons.text.StringEscapeUtils.escapeHtml4(to[i]) : "" %>"/><% } %>
<br/><bean:message key="jsp.obs.access.user.broadcast.Subject"/> <html:text property="subject"/>
<br/><html:textarea property="message"/>
<br/><html:select property="messageFormat"><html:option value="TEXT">TEXT</html:option><html:option value="HTML">HTML</html:option></html:select>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Send"/></html:submit>
</html:form>
<p><html:link action="/obs/access/user/ListUsers"><bean:message key="jsp.obs.access.user.BackupUsers"/></html:link></p>
</body>
</html>
