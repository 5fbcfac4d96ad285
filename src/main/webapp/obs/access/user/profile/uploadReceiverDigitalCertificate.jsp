<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The upload of a backup user's contact's digital certificate (UploadReceiverDigitalCertificateForm): the error of the
     last upload, and the form (an X.509 certificate file; trigger ACTION_SUBMIT, ACTION_CANCEL back to the user "from"). --%>
<html>
<body>
<logic:equal name="UploadReceiverDigitalCertificateForm" property="hasErrMsg" value="true">
<p class="error"><bean:write name="UploadReceiverDigitalCertificateForm" property="errMsg"/></p>
</logic:equal>
<form action="<%= request.getContextPath() %>/obs/access/user/profile/UploadReceiverDigitalCertificate.do" method="post" enctype="multipart/form-data">
<input type="hidden" name="from" value="<bean:write name="UploadReceiverDigitalCertificateForm" property="from"/>"/>
<bean:message key="jsp.system.config.AdministratorContact.EMail"/> <input type="text" name="emailAddress" value="<bean:write name="UploadReceiverDigitalCertificateForm" property="emailAddress"/>"/>
<bean:message key="jsp.system.config.email.Certificate"/> <input type="file" name="digitalCert"/>
<button type="submit" name="callTrigger" value="ACTION_SUBMIT">OK</button>
<button type="submit" name="callTrigger" value="ACTION_CANCEL">Cancel</button>
</form>
</body>
</html>
