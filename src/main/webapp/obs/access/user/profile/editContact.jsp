<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- One contact of a backup user (the form EditContactBean and its emailBean): OK stores it
     (SUBMIT_ACTION of com.ixdaria.cbs.obs.access.user.profile.EditContact), Cancel goes back to the user. --%>
<html>
<body>
<logic:notEmpty name="EditContactBean" property="errorMessage">
<p class="error"><bean:message name="EditContactBean" property="errorMessage"/></p>
</logic:notEmpty>
<html:form action="/obs/access/user/profile/EditContact">
<input type="hidden" name="callTrigger" value="SUBMIT_ACTION"/>
<html:hidden property="uid"/>
<html:hidden property="id"/>
<bean:message key="jsp.system.config.AdministratorContact.Name"/> <html:text property="name"/>
<bean:message key="jsp.system.config.AdministratorContact.EMail"/> <html:text property="emailBean.email"/>
<bean:message key="jsp.system.config.AdministratorContact.EncryptEmail"/> <input type="checkbox" name="emailBean.encrypt" value="true"<logic:equal name="EditContactBean" property="emailBean.encrypt" value="true"> checked</logic:equal>/>
<bean:message key="jsp.system.config.email.Certificate"/> <span class="certificate"><bean:write name="EditContactBean" property="emailBean.certificate"/></span>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.OK"/></html:submit>
</html:form>
<html:form action="/obs/access/user/profile/EditContact">
<input type="hidden" name="callTrigger" value="CANCEL_ACTION"/>
<html:hidden property="uid"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit>
</html:form>
</body>
</html>
