<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The predefined destinations of the system user being edited (the form EditPredefinedDestinationsBean):
     the application name, and per web-drive provider the application its destinations sign in through;
     saveTrigger / cancelTrigger of com.ixdaria.cbs.system.config.accounts.server.EditPredefinedDestinations. --%>
<html>
<body>
<h1><bean:message key="jsp.system.config.sysUser.PredefinedDestinations"/></h1>
<html:form action="/system/config/accounts/server/EditPredefinedDestinations">
<input type="hidden" name="callTrigger" value="saveTrigger"/>
<p><html:checkbox property="applicationName.customize"/> <bean:message key="jsp.system.config.sysUser.predefined.ApplicationName"/>
<html:text property="applicationName.value"/></p>
<% for (String p : new String[] {"oneDrive", "oneDrive4Biz", "gd", "dropbox", "amazonCloudDrive"}) { %>
<fieldset class="<%= p %>"><legend><%= p %></legend>
<html:checkbox property='<%= p + ".customize" %>'/> <bean:message key="jsp.system.config.sysUser.predefined.Customize"/>
<bean:message key="jsp.system.config.sysUser.predefined.ID"/> <html:text property='<%= p + ".id" %>'/>
<bean:message key="jsp.system.config.sysUser.predefined.SECRET"/> <html:password property='<%= p + ".secret" %>' redisplay="true"/>
<bean:message key="jsp.system.config.sysUser.predefined.REDIRECT_URI"/> <html:text property='<%= p + ".redirectUri" %>'/>
</fieldset>
<% } %>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<html:form action="/system/config/accounts/server/EditPredefinedDestinations"><input type="hidden" name="callTrigger" value="cancelTrigger"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit></html:form>
</body>
</html>
