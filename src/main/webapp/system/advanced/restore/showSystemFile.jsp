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
</body>
</html>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<form action="<%= request.getContextPath() %>/system/advanced/restore/DownloadSystemFile.do" method="get">
<bean:message key="jsp.system.restore.showSystemFile.Name"/> <input type="text" name="file"/>
<input type="submit" value="<bean:message key="jsp.system.restore.showSystemFile.Download"/>"/>
</form>
