<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- A system user edits a policy group (the form EditPolicyBean): its user, backup set and mobile settings and default values. --%>
<html>
<body>
<h1><bean:message key="jsp.obs.policy.EditPolicy"/> <bean:write name="EditPolicyBean" property="name"/></h1>
<logic:notEmpty name="EditPolicyBean" property="errorMessage">
<p class="error"><bean:message name="EditPolicyBean" property="errorMessage"/></p>
</logic:notEmpty>
<logic:equal name="EditPolicyBean" property="loaded" value="true">
<h2><bean:message key="jsp.obs.policy.UserSettings"/></h2>
<html:form action="/obs/policy/EditPolicy">
<html:hidden property="policyGroupID"/>
<input type="hidden" name="callTrigger" value="SAVE_ACTION"/>
<table>
<tr><td><html:checkbox property="userSettings.quota.enable"/> <bean:message key="jsp.obs.policy.userSettings.Quota"/></td><td><html:text property="userSettings.quota.quota"/></td></tr>
<tr><td><html:checkbox property="userSettings.invalidLogin.enable"/> <bean:message key="jsp.obs.policy.userSettings.InvalidLogin"/></td><td><html:text property="userSettings.invalidLogin.maxTrial"/></td></tr>
<tr><td><html:checkbox property="userSettings.MFA.enable"/> <bean:message key="jsp.obs.policy.userSettings.MFA"/></td><td><html:checkbox property="userSettings.MFA.requiredForLogon"/></td></tr>
<tr><td><html:checkbox property="userSettings.password.enable"/> <bean:message key="jsp.obs.policy.userSettings.Password"/></td><td><html:text property="userSettings.password.minLength"/></td></tr>
<tr><td><html:checkbox property="userSettings.maxBSet.enable"/> <bean:message key="jsp.obs.policy.userSettings.MaxBSet"/></td><td><html:text property="userSettings.maxBSet.maxNo"/></td></tr>
<tr><td><html:checkbox property="userSettings.hostLimit.enable"/> <bean:message key="jsp.obs.policy.userSettings.HostLimit"/></td><td><html:text property="userSettings.hostLimit.maxHost"/></td></tr>
<tr><td><html:checkbox property="userSettings.runDirectLimit.enable"/> <bean:message key="jsp.obs.policy.userSettings.RunDirectLimit"/></td><td><html:text property="userSettings.runDirectLimit.maxVm"/></td></tr>
<tr><td><html:checkbox property="userSettings.emailRpt.enable"/> <bean:message key="jsp.obs.policy.userSettings.EmailRpt"/></td><td><html:text property="userSettings.emailRpt.backupReport.sendType"/>
 <html:checkbox property="userSettings.emailRpt.backupReport.sendBackupErrors"/> <bean:message key="jsp.obs.policy.userSettings.SendBackupErrors"/>
<% for (String f : new String[] {"Warnings", "UserInterrupted", "OK", "OKNoFiles", "StorageQuota", "ModuleQuota"}) { %>
 <html:checkbox property='<%= "userSettings.emailRpt.backupReport.send" + f %>'/> <bean:message key='<%= "jsp.obs.policy.userSettings.Send" + f %>'/><% } %>
 <html:checkbox property="userSettings.emailRpt.backupReport.includeUploadSize"/> <bean:message key="jsp.obs.policy.userSettings.IncludeUploadSize"/></td></tr>
<tr><td><html:checkbox property="userSettings.encryptionKey.enable"/> <bean:message key="jsp.obs.policy.userSettings.EncryptionKey"/></td><td><html:checkbox property="userSettings.encryptionKey.upload"/></td></tr>
<tr><td><html:checkbox property="userSettings.advertisement.enable"/> <bean:message key="jsp.obs.policy.userSettings.Advertisement"/></td><td><html:text property="userSettings.advertisement.adGroupID"/></td></tr>
<tr><td><html:checkbox property="userSettings.loginWebConsole.enable"/> <bean:message key="jsp.obs.policy.userSettings.LoginWebConsole"/></td><td><html:checkbox property="userSettings.loginWebConsole.allowWebConsoleLogin"/></td></tr>
</table>
<h2><bean:message key="jsp.obs.policy.BSetSettings"/></h2>
<table>
<tr><td><html:checkbox property="bsetSettings.excludeFile.enable"/> <bean:message key="jsp.obs.policy.bsetSettings.ExcludeFile"/></td><td><html:text property="bsetSettings.excludeFile.excludeFiles"/></td></tr>
<tr><td><html:checkbox property="bsetSettings.destOpt.enable"/> <bean:message key="jsp.obs.policy.bsetSettings.DestOpt"/></td><td><html:text property="bsetSettings.destOpt.maxDestination"/></td></tr>
<tr><td><html:checkbox property="bsetSettings.bsetType.enable"/> <bean:message key="jsp.obs.policy.bsetSettings.BSetType"/></td><td><html:text property="bsetSettings.bsetType.types"/>
<html:link action="/obs/policy/bsetSettings/EditBSetType" styleClass="addBSetType"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:link></td></tr>
<tr><td><html:checkbox property="bsetSettings.cloudBackupSource.enable"/> <bean:message key="jsp.obs.policy.bsetSettings.CloudBackupSource"/></td><td><html:text property="bsetSettings.cloudBackupSource.sources"/></td></tr>
<tr><td><html:checkbox property="bsetSettings.o365CustomizationSettings.enable"/> <bean:message key="jsp.obs.policy.bsetSettings.O365Customization"/></td></tr>
<% for (String p : new String[] {"bsetSettings.o365CustomizationSettings.globalCustomization.", "bsetSettings.o365CustomizationSettings.chinaCustomization."}) { %>
<tr><td class="customization"><html:checkbox property='<%= p + "enable" %>'/> <bean:write name="EditPolicyBean" property='<%= p + "name" %>'/></td>
<td><bean:message key="jsp.obs.policy.bsetSettings.ClientID"/> <html:text property='<%= p + "clientID" %>'/> <bean:message key="jsp.obs.policy.bsetSettings.RedirectURI"/> <html:text property='<%= p + "redirectURI" %>'/>
<bean:message key="jsp.obs.policy.bsetSettings.RedirectGrantAppPermissionURI"/> <html:text property='<%= p + "redirectGrantAppPermissionURI" %>'/></td></tr><% } %>
<tr><td><html:checkbox property="bsetSettings.gwsCustomizationSettings.enable"/> <bean:message key="jsp.obs.policy.bsetSettings.GwsCustomization"/></td></tr>
<% for (String p : new String[] {"bsetSettings.gwsCustomizationSettings.orgCustomization.", "bsetSettings.gwsCustomizationSettings.userCustomization."}) { %>
<tr><td class="customization"><html:checkbox property='<%= p + "enable" %>'/> <bean:write name="EditPolicyBean" property='<%= p + "name" %>'/></td>
<td><bean:message key="jsp.obs.policy.bsetSettings.ClientID"/> <html:text property='<%= p + "clientID" %>'/> <bean:message key="jsp.obs.policy.bsetSettings.ClientSecret"/> <html:password property='<%= p + "clientSecret" %>'/>
<bean:message key="jsp.obs.policy.bsetSettings.RedirectURI"/> <html:text property='<%= p + "redirectURI" %>'/></td></tr><% } %>
</table>
<h2><bean:message key="jsp.obs.policy.MobileSettings"/></h2>
<table>
<tr><td><html:checkbox property="mobileSettings.destOpt.enable"/> <bean:message key="jsp.obs.policy.bsetSettings.DestOpt"/></td><td><html:text property="mobileSettings.destOpt.maxDestination"/></td></tr>
<tr><td><html:checkbox property="mobileSettings.encryptionKey.enable"/> <bean:message key="jsp.obs.policy.userSettings.EncryptionKey"/></td><td><html:checkbox property="mobileSettings.encryptionKey.upload"/></td></tr>
<tr><td><html:checkbox property="mobileSettings.defaultValue.src.enable"/> <bean:message key="jsp.obs.policy.mobileSettings.DefaultSrc"/></td><td>
<html:checkbox property="mobileSettings.defaultValue.src.backupPhoto"/> <bean:message key="jsp.obs.policy.mobileSettings.Photo"/>
<html:checkbox property="mobileSettings.defaultValue.src.backupVideo"/> <bean:message key="jsp.obs.policy.mobileSettings.Video"/>
<html:checkbox property="mobileSettings.defaultValue.src.backupContact"/> <bean:message key="jsp.obs.policy.mobileSettings.Contact"/>
<% for (String m : new String[] {"Audio", "Bookmark", "Sms", "Whatsapp"}) { %>
<html:checkbox property='<%= "mobileSettings.defaultValue.src.backup" + m %>'/> <bean:message key='<%= "jsp.obs.policy.mobileSettings." + m %>'/><% } %></td></tr>
<tr><td><html:checkbox property="mobileSettings.defaultValue.sch.enable"/> <bean:message key="jsp.obs.policy.mobileSettings.DefaultSchedule"/></td><td><html:text property="mobileSettings.defaultValue.sch.time"/></td></tr>
</table>
<h2><bean:message key="jsp.obs.policy.DefaultValues"/></h2>
<table>
<logic:iterate id="src" name="EditPolicyBean" property="defaultValues.source.editWinBeanList">
<tr><td class="defaultSource"><a href="<html:rewrite action="/obs/policy/values/source/EditWin"/>?id=<bean:write name="src" property="backupSource.appliedModule.id"/>"><bean:write name="src" property="backupSource.appliedModule.name"/></a></td>
<td><bean:write name="src" property="backupSource.appliedModule.appliedModule"/></td><td class="desktop"><bean:write name="src" property="backupSource.winDesktop"/></td></tr>
</logic:iterate>
</table>
<p><a class="addDefaultSource" href="<html:rewrite action="/obs/policy/values/source/EditWin"/>?id=<%= com.ixdaria.cbs.IConstant.NEW_ROW_ID %>&amp;type=OBM"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></a></p>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<%-- the advertisements of the policy's advertisement group: the rows of the form's ListAdvertisementsBean, its create and delete buttons --%>
<h2><bean:message key="jsp.obs.policy.userSettings.Advertisement"/></h2>
<table>
<logic:iterate id="row" name="EditPolicyBean" property="listAdvertisements.rows" type="com.ixdaria.atl.jsp.ListTableRow">
<tr><td class="adName"><bean:write name="row" property="cols[1].data"/></td><td class="adText"><bean:write name="row" property="cols[2].data"/></td>
<td><bean:write name="row" property="cols[3].data"/></td>
<td><html:form action="/obs/policy/EditPolicy"><input type="hidden" name="callTrigger" value="DELETE_ROW_TRIGGER"/>
<input type="hidden" name="adID" value="<%= row.getId() %>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit></html:form></td></tr>
</logic:iterate>
</table>
<html:form action="/obs/policy/EditPolicy"><input type="hidden" name="callTrigger" value="CREATE_ROW_TRIGGER"/>
<bean:message key="jsp.obs.policy.userSettings.advertisement.Name"/> <html:text property="adName"/>
<bean:message key="jsp.obs.policy.userSettings.advertisement.Text"/> <html:text property="adText"/>
<bean:message key="jsp.obs.policy.userSettings.advertisement.Target"/> <html:text property="adTarget"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit></html:form>
</logic:equal>
<p><html:link action="/obs/access/userGroup/EditAddPolicy"><bean:message key="jsp.obs.policy.PolicyGroups"/></html:link></p>
</body>
</html>
