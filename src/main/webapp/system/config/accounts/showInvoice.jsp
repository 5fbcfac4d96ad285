<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- One invoice of the system user being edited, as the shop answers it (the form ShowInvoiceBean). --%>
<logic:present name="shopError" scope="request">
<p class="error"><bean:message key="jsp.system.config.accounts.payment.ShopError" arg0='<%= org.apache.struts.util.ResponseUtils.filter((String) request.getAttribute("shopError")) %>'/></p>
</logic:present>
<pre id="invoice"><bean:write name="ShowInvoiceBean" property="invoice"/></pre>
<p><html:link action="/system/config/accounts/EditSysUser"><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:link></p>
