<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- One administrator contact (the form EditAdminContactBean and its emailBean): OK stores it
     (SUBMIT_ACTION of com.ixdaria.cbs.system.config.email.EditAdminContact), Cancel goes back. --%>
<html>
<body>
<html:form action="/system/config/email/EditAdminContact">
<input type="hidden" name="callTrigger" value="SUBMIT_ACTION"/>
<input type="hidden" name="id" value="<bean:write name="EditAdminContactBean" property="id"/>"/>
<bean:message key="jsp.system.config.AdministratorContact.Name"/> <input type="text" name="emailBean.name" value="<bean:write name="EditAdminContactBean" property="emailBean.name"/>"/>
<bean:message key="jsp.system.config.AdministratorContact.EMail"/> <input type="text" name="emailBean.email" value="<bean:write name="EditAdminContactBean" property="emailBean.email"/>"/>
<bean:message key="jsp.system.config.AdministratorContact.EncryptEmail"/> <input type="checkbox" name="emailBean.encryptEmail" value="true"<logic:equal name="EditAdminContactBean" property="emailBean.encryptEmail" value="true"> checked</logic:equal>/>
<bean:message key="jsp.system.config.AdministratorContact.ReceiveBccEmail"/> <input type="checkbox" name="receiveBccEmail" value="true"<logic:equal name="EditAdminContactBean" property="receiveBccEmail" value="true"> checked</logic:equal>/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.OK"/></html:submit>
</html:form>
<html:form action="/system/config/email/EditAdminContact">
<input type="hidden" name="callTrigger" value="CANCEL_ACTION"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit>
</html:form>
</body>
</html>
