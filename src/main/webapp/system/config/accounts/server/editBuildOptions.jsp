<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The installer build options of the system user being edited (the form EditBuildOptionsBean): each
     server package (its label and file) to build, and whether the target may not rebrand it;
     saveTrigger / cancelTrigger of com.ixdaria.cbs.system.config.accounts.server.EditBuildOptions. --%>
<html>
<body>
<h1><bean:message key="jsp.system.config.sysUser.BuildOptions"/></h1>
<html:form action="/system/config/accounts/server/EditBuildOptions">
<input type="hidden" name="callTrigger" value="saveTrigger"/>
<% for (String o : new String[] {"win", "unix", "iso", "img"}) { %>
<p class="<%= o %>"><html:checkbox property='<%= o + ".enable" %>'/> <bean:write name="EditBuildOptionsBean" property='<%= o + ".label" %>'/>
(<bean:write name="EditBuildOptionsBean" property='<%= o + ".filename" %>'/>)</p>
<% } %>
<p><html:checkbox property="disableTargetRebrand"/> <bean:message key="jsp.system.config.sysUser.buildOptions.DisableTargetRebrand"/></p>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<html:form action="/system/config/accounts/server/EditBuildOptions"><input type="hidden" name="callTrigger" value="cancelTrigger"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit></html:form>
</body>
</html>
