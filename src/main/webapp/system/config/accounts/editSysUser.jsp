<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- One system user (the session's EditSysUserBean and its general settings): its name and type, and its
     delegate administrators (general.editGeneralBean.delegateAdminBean, shown by /atl/listTable.jsp), with the forms that
     add one and remove one (createDelegateAdminTrigger, deleteDelegateAdminTrigger of
     com.ixdaria.cbs.system.config.accounts.EditSysUser), and the link to the dialog that adds the checked candidates
     (com.ixdaria.cbs.system.config.accounts.AddDelegateAdmin), and the form that shows one of its invoices from the shop
     (com.ixdaria.cbs.system.config.accounts.profile.ShowInvoice), and the link to its payments (ListSubadminPayments). --%>
<%
    com.ixdaria.cbs.system.config.accounts.EditSysUserBean bean = (com.ixdaria.cbs.system.config.accounts.EditSysUserBean) session.getAttribute("EditSysUserBean");
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("delegates", bean.getGeneral().getEditGeneralBean().getDelegateAdminBean()));
    request.setAttribute("ListTableBeanNest", "delegates");
%>
<html>
<body>
<h1 class="name"><bean:write name="EditSysUserBean" property="general.editGeneralBean.name" scope="session"/></h1>
<p class="type"><bean:write name="EditSysUserBean" property="general.editGeneralBean.type" scope="session"/></p>
<logic:notEmpty name="EditSysUserBean" property="errorMsg" scope="session">
<p class="error"><bean:write name="EditSysUserBean" property="errorMsg" scope="session"/></p>
</logic:notEmpty>
<div id="delegateAdmins">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<html:form action="/system/config/accounts/EditSysUser">
<input type="hidden" name="callTrigger" value="createDelegateAdminTrigger"/>
<bean:message key="jsp.system.config.accounts.delegateAdmin.Name"/> <input type="text" name="delegate"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Create"/></html:submit>
</html:form>
<html:form action="/system/config/accounts/EditSysUser">
<input type="hidden" name="callTrigger" value="deleteDelegateAdminTrigger"/>
<bean:message key="jsp.system.config.accounts.delegateAdmin.ID"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<p><html:link action="/system/config/accounts/AddDelegateAdmin"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:link></p>
<html:form action="/system/config/accounts/ShowInvoice">
<bean:message key="jsp.system.config.accounts.Invoice"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.OK"/></html:submit>
</html:form>
<%-- the destination types its backup users may use (backupUserSettings.destination.listDestinationsBean), the form that
     disallows one (DELETE_ROW_ACTION) and the dialog that allows more (CREATE_ROW_ACTION: EditAddDestination) --%>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("destinations", bean.getBackupUserSettings().getDestination().getListDestinationsBean()));
    request.setAttribute("ListTableBeanNest", "destinations");
%>
<div id="destinations">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<html:form action="/system/config/accounts/EditSysUser">
<input type="hidden" name="callTrigger" value="DELETE_ROW_ACTION"/>
<bean:message key="jsp.system.config.sysUser.destination.ID"/> <input type="text" name="id"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<p><html:link action="/system/config/accounts/backupUser/EditAddDestination"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:link></p>
<%-- the server's user homes its backup users use (backupUserSettings.userHomes.listUserHomesBean), the forms that add
     one of the server's homes (createUserHomeTrigger) and remove one (deleteUserHomeTrigger) --%>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("homes", bean.getBackupUserSettings().getUserHomes().getListUserHomesBean()));
    request.setAttribute("ListTableBeanNest", "homes");
%>
<div id="userHomes">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<html:form action="/system/config/accounts/EditSysUser">
<input type="hidden" name="callTrigger" value="createUserHomeTrigger"/>
<bean:message key="jsp.obs.config.userHome.Path"/> <input type="text" name="userHome"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:submit>
</html:form>
<html:form action="/system/config/accounts/EditSysUser">
<input type="hidden" name="callTrigger" value="deleteUserHomeTrigger"/>
<bean:message key="jsp.obs.config.userHome.Path"/> <input type="text" name="userHome"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Delete"/></html:submit>
</html:form>
<%-- where its two-factor sign-in applies (general.authenticationSettingsBean.appliedScope), stored by saveAuthenticationTrigger --%>
<% com.ixdaria.cbs.system.config.accounts.profile.AuthenticationSettingsBean$AppliedScopeBean scope = bean.getGeneral().getAuthenticationSettingsBean().getAppliedScope(); %>
<html:form action="/system/config/accounts/EditSysUser">
<input type="hidden" name="callTrigger" value="saveAuthenticationTrigger"/>
<p class="appliedScope"><bean:message key="jsp.obs.access.user.userProfile.Authentication"/>
<input type="checkbox" name="appliedScope.api" value="true"<%= scope.isApi() ? " checked" : "" %>/> <bean:message key="jsp.system.config.sysUser.Api"/>
<input type="checkbox" name="appliedScope.webConsole" value="true"<%= scope.isWebConsole() ? " checked" : "" %>/> <bean:message key="jsp.system.config.sysUser.WebConsole"/></p>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<%-- its backup users' bandwidth limits (backupUserSettings.bandwidthControlSettings), stored by saveBandwidthTrigger --%>
<html:form action="/system/config/accounts/EditSysUser">
<input type="hidden" name="callTrigger" value="saveBandwidthTrigger"/>
<% for (String direction : new String[] {"download", "upload"}) {
       com.ixdaria.cbs.system.config.accounts.backupUser.BandwidthControlBean limit = "download".equals(direction)
           ? bean.getBackupUserSettings().getBandwidthControlSettings().getDownload() : bean.getBackupUserSettings().getBandwidthControlSettings().getUpload(); %>
<p class="<%= direction %>"><input type="checkbox" name="<%= direction %>.enable" value="on"<%= limit.isEnable() ? " checked" : "" %>/>
<bean:message key='<%= "jsp.system.config.sysUser.bandwidth." + direction %>'/>
<input type="text" name="<%= direction %>.maxTransfer" value="<%= limit.getMaxTransfer() %>"/>
<select name="<%= direction %>.maxTransferUnit"><% for (String unit : new String[] {"K", "M"}) { %><option<%= unit.equals(limit.getMaxTransferUnit()) ? " selected" : "" %>><%= unit %></option><% } %></select></p>
<% } %>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<p><html:link action="/system/config/accounts/server/EditPredefinedDestinations"><bean:message key="jsp.system.config.sysUser.PredefinedDestinations"/></html:link></p>
<p><html:link action="/system/config/accounts/server/EditBuildOptions"><bean:message key="jsp.system.config.sysUser.BuildOptions"/></html:link></p>
<%-- the SSL certificates of its branding, and the dialog that adds more (EditAddSslCertificate) --%>
<h2><bean:message key="jsp.system.config.cert.SslCertificates"/></h2>
<ul class="sslCertificates">
<% for (String file : com.ixdaria.cbs.system.config.accounts.server.EditAddSslCertificate.getBrandingCertificates(request)) { %>
<li class="sslCertificate"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(file) %></li>
<% } %>
</ul>
<p><html:link action="/system/config/accounts/server/EditAddSslCertificate"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></html:link></p>
<p><html:link action="/system/config/accounts/ListSubadminPayments"><bean:message key="jsp.system.config.accounts.payment.Payments"/></html:link></p>
<%-- the custom files of its branding (its client applications' and the server's: EditSysUser.brandingFiles), each with
     its size and last upload (and why the last file given was refused), the download link of a kept one, and the form that uploads new ones
     (saveCustomFilesTrigger) --%>
<html:form action="/system/config/accounts/EditSysUser" enctype="multipart/form-data">
<input type="hidden" name="callTrigger" value="saveCustomFilesTrigger"/>
<% for (java.util.Map.Entry<String, com.ixdaria.cbs.system.config.accounts.EditAbstractCustomFilesBean> files
        : com.ixdaria.cbs.system.config.accounts.EditSysUser.brandingFiles(bean).entrySet()) { %>
<h2><bean:message key='<%= "jsp.system.config.sysUser.customFiles." + files.getKey() %>'/></h2>
<table class="<%= files.getKey() %>">
<% for (java.util.Map.Entry<String, com.ixdaria.cbs.system.config.accounts.EditAbstractCustomFilesBean$CustomFileBean> file
        : com.ixdaria.cbs.system.config.accounts.EditSysUser.customFiles(files.getValue()).entrySet()) { %>
<tr class="<%= file.getKey() %>"><td class="name"><%= file.getValue().getName() %></td><td class="size"><%= file.getValue().getDisplaySize() %></td>
<td class="lastUploaded"><%= file.getValue().getDisplayLastUploaded() %></td>
<td><% if (file.getValue().getSize() > 0) { %><a class="download" href="<%= file.getValue().getDownloadLink() %>"><bean:message key="jsp.system.config.sysUser.customFiles.Download"/></a><% } %></td>
<td><input type="file" name="<%= files.getKey() + "." + file.getKey() + ".fileContent" %>"/></td>
<td class="error"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(file.getValue().getImgErrMsg()) %></td></tr>
<% } %>
</table>
<% } %>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<%-- the code-signing settings of its branding (digitalSignature), stored by saveDigitalSignatureTrigger --%>
<% com.ixdaria.cbs.system.config.accounts.EditDigitalSignatureBean signature = bean.getDigitalSignature(); %>
<html:form action="/system/config/accounts/EditSysUser">
<input type="hidden" name="callTrigger" value="saveDigitalSignatureTrigger"/>
<p class="digitalSignature"><input type="checkbox" name="digitalSignature.enable" value="on"<%= signature.isEnable() ? " checked" : "" %>/>
<bean:message key="jsp.system.config.sysUser.DigitalSignature"/>
<input type="text" name="digitalSignature.option" value="<%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(signature.getOption()) %>"/>
<select name="digitalSignature.certificateType"><% for (com.ixdaria.atl.jsp.SelectOption type : signature.getCertificateTypeList()) { %><option value="<%= type.getValue() %>"<%= type.getValue().equals(signature.getCertificateType()) ? " selected" : "" %>><%= type.getLabel() %></option><% } %></select>
<input type="password" name="digitalSignature.password" value="<%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(signature.getPassword()) %>"/></p>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<%-- the settings of its branding's client applications (appSettings.obm, appSettings.acb): the backup server they
     connect to and the languages they offer, stored by saveAppSettingsTrigger --%>
<html:form action="/system/config/accounts/EditSysUser">
<input type="hidden" name="callTrigger" value="saveAppSettingsTrigger"/>
<% for (String app : new String[] {"obm", "acb"}) {
       com.ixdaria.cbs.system.config.accounts.EditAppSettingsBean.OBMBean settings = "obm".equals(app) ? bean.getAppSettings().getObm() : bean.getAppSettings().getAcb();
       String p = "appSettings." + app + "."; %>
<fieldset class="<%= app %>"><legend><bean:message key='<%= "jsp.system.config.sysUser.applicationSettings." + app %>'/></legend>
<select name="<%= p %>backupProtocol"><% for (String protocol : new String[] {"http", "https"}) { %><option<%= protocol.equals(settings.getBackupProtocol()) ? " selected" : "" %>><%= protocol %></option><% } %></select>
<input type="text" name="<%= p %>backupServer" value="<%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(settings.getBackupServer()) %>"/>
<input type="text" name="<%= p %>backupPort" value="<%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(settings.getBackupPort()) %>"/>
<input type="text" name="<%= p %>customBackupPort" value="<%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(settings.getCustomBackupPort()) %>"/>
<input type="checkbox" name="<%= p %>showBackupServerURL" value="true"<%= settings.isShowBackupServerURL() ? " checked" : "" %>/>
<input type="checkbox" name="<%= p %>showLanguageList" value="true"<%= settings.isShowLanguageList() ? " checked" : "" %>/>
<% for (int i = 0; i < settings.getLanguages().size(); i++) { %>
<input type="checkbox" name="<%= p %>languages[<%= i %>].selected" value="true"<%= settings.getLanguages().get(i).isSelected() ? " checked" : "" %>/><%= settings.getLanguages().get(i).getName() %>
<% } %>
</fieldset>
<% } %>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<%-- the custom properties of its client applications' branding (brandingObc.listProperties), each opening its dialog
     (the list's edit action, com.ixdaria.cbs.system.config.accounts.EditProperties) by its entry's ID --%>
<h2><bean:message key="jsp.system.config.sysUser.CustomProperties"/></h2>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("properties", bean.getBrandingObc().getListProperties()));
    request.setAttribute("ListTableBeanNest", "properties");
%>
<div id="customProperties">
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</div>
<ul class="customProperties">
<% for (com.ixdaria.cbs.system.config.accounts.EditPropertiesBean entry : bean.getBrandingObc().getEditPropertiesBeanList()) { %>
<li><a class="editProperty" href="<%= request.getContextPath() + bean.getBrandingObc().getListProperties().getEditAction() + "?id=" + entry.hashCode() %>"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(entry.getKey()) %></a></li>
<% } %>
</ul>
<%-- the colour schemes of its branding's client applications (colorScheme.obmBean, colorScheme.acbBean): predefined or
     custom, and the predefined one, stored by saveColorSchemeTrigger --%>
<html:form action="/system/config/accounts/EditSysUser">
<input type="hidden" name="callTrigger" value="saveColorSchemeTrigger"/>
<% for (String app : new String[] {"obm", "acb"}) {
       com.ixdaria.cbs.system.config.accounts.client.EditColorSchemeSettings$StyleSchemeBean scheme = "obm".equals(app) ? bean.getColorScheme().getObmBean() : bean.getColorScheme().getAcbBean();
       String p = "colorScheme." + app + "Bean."; %>
<fieldset class="<%= app %>ColorScheme"><legend><bean:message key='<%= "jsp.system.config.sysUser.colorScheme." + app %>'/></legend>
<select name="<%= p %>selectedColorScheme"><% for (com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$ColorScheme way : com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$ColorScheme.values()) { %><option value="<%= way.getKey() %>"<%= way.getKey().equals(scheme.getSelectedColorScheme()) ? " selected" : "" %>><bean:message key='<%= "jsp.system.config.sysUser.colorScheme." + way.getKey() %>'/></option><% } %></select>
<select name="<%= p %>selectedPredefinedColorScheme"><% for (com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$IPredefinedColorScheme predefined : scheme.getPredefinedColorSchemeList()) { %><option value="<%= predefined.getKey() %>"<%= predefined.getKey().equals(scheme.getSelectedPredefinedColorScheme()) ? " selected" : "" %>><bean:message key='<%= "jsp.system.config.sysUser.colorScheme." + predefined.getKey() %>'/></option><% } %></select>
</fieldset>
<% } %>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
</body>
</html>
