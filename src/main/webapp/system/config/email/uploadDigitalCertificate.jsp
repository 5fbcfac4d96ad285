<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The upload of an e-mail recipient's digital certificate (UploadDigitalCertificateForm): the
     error of the last upload, and the form (trigger SUBMIT_ACTION). --%>
<html>
<body>
<logic:equal name="UploadDigitalCertificateForm" property="hasErrMsg" value="true">
<p class="error"><bean:write name="UploadDigitalCertificateForm" property="errMsg"/></p>
</logic:equal>
<form action="<%= request.getContextPath() %>/system/config/email/UploadDigitalCertificate.do" method="post" enctype="multipart/form-data">
<input type="hidden" name="callTrigger" value="SUBMIT_ACTION"/>
<bean:message key="jsp.system.config.AdministratorContact.EMail"/> <input type="text" name="emailAddress"/>
<bean:message key="jsp.system.config.email.Certificate"/> <input type="file" name="digitalCert"/>
<bean:message key="jsp.system.config.email.Password"/> <input type="password" name="password"/>
<input type="submit" value="OK"/>
</form>
</body>
</html>
