<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The policy editor's dialog (the form EditBSetTypeBean) that adds a backup set type the policy allows. --%>
<html>
<body>
<h1><bean:message key="jsp.obs.policy.bsetSettings.AddBSetType"/></h1>
<logic:notEmpty name="EditBSetTypeBean" property="resKey">
<p class="error"><bean:message name="EditBSetTypeBean" property="resKey"/></p>
</logic:notEmpty>
<html:form action="/obs/policy/bsetSettings/EditBSetType">
<html:select property="type"><html:optionsCollection property="typeList" value="value" label="label"/></html:select>
<button type="submit" name="callTrigger" value="ADD"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Add"/></button>
<button type="submit" name="callTrigger" value="CANCEL"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></button>
</html:form>
</body>
</html>
