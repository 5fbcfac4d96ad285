<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The policy's source window (the form EditSourceBean): one default backup source of the policy's default values. --%>
<html>
<body>
<h1><bean:message key="jsp.obs.policy.values.source.EditWin"/></h1>
<html:form action="/obs/policy/values/source/EditWin">
<html:hidden property="backupSource.appliedModule.id"/>
<html:hidden property="backupSource.appliedModule.type"/>
<p><bean:message key="jsp.obs.access.user.backupSets.general.Name"/> <html:text property="backupSource.appliedModule.name"/>
<bean:message key="jsp.obs.policy.AppliedModule"/> <html:select property="backupSource.appliedModule.appliedModule">
<html:optionsCollection property="backupSource.appliedModule.appliedModuleList" value="value" label="label"/></html:select></p>
<p><html:checkbox property="backupSource.winDesktop"/> <bean:message key="jsp.obs.policy.values.source.Desktop"/>
<html:checkbox property="backupSource.winMyDocuments"/> <bean:message key="jsp.obs.policy.values.source.MyDocuments"/>
<html:checkbox property="backupSource.winFavourites"/> <bean:message key="jsp.obs.policy.values.source.Favourites"/>
<html:checkbox property="backupSource.winOutlook"/> <bean:message key="jsp.obs.policy.values.source.Outlook"/>
<html:checkbox property="backupSource.winOutlookExpress"/> <bean:message key="jsp.obs.policy.values.source.OutlookExpress"/>
<html:checkbox property="backupSource.winMail"/> <bean:message key="jsp.obs.policy.values.source.WinMail"/>
<html:checkbox property="backupSource.winLiveMail"/> <bean:message key="jsp.obs.policy.values.source.WinLiveMail"/></p>
<button type="submit" name="callTrigger" value="okTrigger"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.OK"/></button>
<button type="submit" name="callTrigger" value="cancelTrigger"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></button>
</html:form>
</body>
</html>
