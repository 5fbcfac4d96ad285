<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- One custom property of the branding of the system user being edited (the form EditPropertiesBean): its group and
     key, and a value for each language (a box for each when the entry takes only true or false). OK writes them into
     the system user page (okTrigger of com.ixdaria.cbs.system.config.accounts.EditProperties), Cancel leaves them. --%>
<%
    com.ixdaria.cbs.system.config.accounts.EditPropertiesBean entry = (com.ixdaria.cbs.system.config.accounts.EditPropertiesBean) session.getAttribute("EditPropertiesBean");
%>
<h1 class="group"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(entry.getDisplayGroup(request)) %></h1>
<p class="description"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(entry.getDisplayGroupDesc(request)) %></p>
<p class="key"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(entry.getKey()) %></p>
<html:form action="/system/config/accounts/client/EditProperties">
<input type="hidden" name="callTrigger" value="okTrigger"/>
<% for (int i = 0; i < entry.getPropertiesBeanList().size(); i++) {
       com.ixdaria.cbs.system.config.accounts.EditPropertiesBean.PropertiesBean property = entry.getPropertiesBeanList().get(i); %>
<p class="<%= property.getName() %>"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(property.getDisplayName(request)) %>
<% if (entry.isBooleanOnly()) { %><input type="checkbox" name="propertiesBeanList[<%= i %>].enable" value="true"<%= "true".equals(property.getProperties()) ? " checked" : "" %>/>
<% } else { %><input type="text" name="propertiesBeanList[<%= i %>].properties" value="<%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(property.getProperties()) %>"/><% } %></p>
<% } %>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.OK"/></html:submit>
</html:form>
<html:form action="/system/config/accounts/client/EditProperties">
<input type="hidden" name="callTrigger" value="cancelTrigger"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit>
</html:form>
