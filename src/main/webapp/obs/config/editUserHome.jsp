<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The server's user home folders (the request attribute homes) and the form EditUserHomeBean of the one
     edited (homeId; past the last: a new one): its fields come from the page part editUserHomeTop.jsp;
     its first right button is OK or Add. --%>
<html>
<body>
<h1><bean:message key="jsp.obs.config.userHome.UserHomes"/></h1>
<table>
<logic:iterate id="home" name="homes" indexId="i" type="com.ixdaria.obs.www.system.config.EditServerConfigForm$HomeBean">
<tr><td class="home"><bean:write name="home" property="path"/></td>
<td><html:link action="/obs/config/EditUserHome" paramId="homeId" paramName="i"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Edit"/></html:link></td></tr>
</logic:iterate>
</table>
<p><a href="<html:rewrite action="/obs/config/EditUserHome"/>?homeId=<%= ((java.util.List) request.getAttribute("homes")).size() %>"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></a></p>
<logic:present name="error" scope="request"><p class="error"><bean:message name="error" scope="request"/></p></logic:present>
<html:form action="/obs/config/EditUserHome">
<html:hidden property="homeId"/>
<input type="hidden" name="callTrigger" value="ACTION_SUBMIT"/>
<jsp:include page="/obs/config/editUserHomeTop.jsp" flush="false"/>
<html:submit><bean:message name="EditUserHomeBean" property="rightButtons[0].labelRes"/></html:submit>
</html:form>
<html:form action="/obs/config/EditUserHome"><input type="hidden" name="callTrigger" value="ACTION_CANCEL"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit></html:form>
</body>
</html>
