<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The Active Directory settings of the OBS configuration (the form ObsConfigIndexBean, its activeDirectory;
     SAVE, CANCEL of com.ixdaria.cbs.obs.config.Index). --%>
<html>
<body>
<h1><bean:message key="jsp.obs.config.activeDirectory.ActiveDirectory"/></h1>
<logic:present name="error" scope="request"><p class="error"><bean:write name="error" scope="request"/></p></logic:present>
<html:form action="/obs/config/Index">
<input type="hidden" name="callTrigger" value="SAVE"/>
<p><html:checkbox property="activeDirectory.enable"/><bean:message key="jsp.obs.config.activeDirectory.Enable"/></p>
<p><bean:message key="jsp.obs.config.activeDirectory.DomainName"/> <html:text property="activeDirectory.domainName"/></p>
<p><bean:message key="jsp.obs.config.activeDirectory.DomainControllerIP"/> <html:text property="activeDirectory.domainControllerIP"/></p>
<p><bean:message key="jsp.obs.config.activeDirectory.DomainControllerName"/> <html:text property="activeDirectory.domainControllerName"/></p>
<p><html:checkbox property="activeDirectory.deletedUsers.enable"/><bean:message key="jsp.obs.config.activeDirectory.RemoveDeletedUsers"/></p>
<p><html:checkbox property="activeDirectory.disabledUsers.enable"/><bean:message key="jsp.obs.config.activeDirectory.RemoveDisabledUsers"/></p>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<html:form action="/obs/config/Index"><input type="hidden" name="callTrigger" value="CANCEL"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit></html:form>
</body>
</html>
