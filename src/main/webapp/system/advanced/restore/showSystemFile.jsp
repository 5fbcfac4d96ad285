<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The system file browser: the folders above the listed one, its files (the list table of the
     ShowSystemFileBean of the session's ShowAdvancedIndexBean), and the download of a file as a zip. --%>
<%
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("files",
        ((com.ixdaria.cbs.system.advanced.IndexBean) session.getAttribute("ShowAdvancedIndexBean")).getShowSystemFileBean().getListSystemFiles()));
    request.setAttribute("ListTableBeanNest", "files");
%>
<html>
<body>
<p class="error"><bean:write name="ShowAdvancedIndexBean" property="showSystemFileBean.errMsg" scope="session" ignore="true"/></p>
<p>
<logic:iterate id="p" name="ShowAdvancedIndexBean" property="showSystemFileBean.parentDirs" scope="session" type="com.ixdaria.cbs.system.advanced.restore.ParentDir">
<a href="<%= request.getContextPath() %>/system/advanced/restore/ShowSystemFile.do?dir=<%= java.net.URLEncoder.encode(p.getPath(), "UTF-8") %>"><%= p.getName() %>/</a>
</logic:iterate>
<span class="currentDir"><bean:write name="ShowAdvancedIndexBean" property="showSystemFileBean.currentDir" scope="session" ignore="true"/></span>
</p>
<%-- the hosts the server reaches without its proxy, each opening its edit page, and a new one --%>
<ul id="proxyExcludeHosts">
<logic:iterate id="h" name="ShowAdvancedIndexBean" property="editConfigBean.proxyExcludeHostsCol" scope="session" type="com.ixdaria.cbs.system.config.EditConfigBean$ProxyExcludeHostBean">
<li><a class="excludeHost" href="<%= request.getContextPath() %>/system/advanced/proxy/EditProxyExcludeHost.do?id=<%= h.hashCode() %>"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(h.getHost()) %></a></li>
</logic:iterate>
<li><a class="newExcludeHost" href="<%= request.getContextPath() %>/system/advanced/proxy/EditProxyExcludeHost.do"><bean:message key="jsp.system.advanced.proxy.ExcludeHost"/></a></li>
</ul>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<form action="<%= request.getContextPath() %>/system/advanced/restore/DownloadSystemFile.do" method="get">
<bean:message key="jsp.system.restore.showSystemFile.Name"/> <input type="text" name="file"/>
<%-- in the JSON folder, a .json file may come formatted (sorted keys, indented) --%>
<logic:equal name="ShowAdvancedIndexBean" property="showSystemFileBean.showBeautifyJson" scope="session" value="true">
<input type="checkbox" name="beautifyJson" value="true"/> <bean:message key="jsp.system.restore.showSystemFile.BeautifyJson"/>
</logic:equal>
<input type="submit" value="<bean:message key="jsp.system.restore.showSystemFile.Download"/>"/>
</form>
</body>
</html>
