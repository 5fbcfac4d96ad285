<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The file viewer of a backup set (the form ShowFileExplorerBean): the files and folders of its folder path as of the
     backup job backupJob; a folder opens the viewer on it; the entries checked are restored (EditRestoreFiles,
     RESTORE_ACTION) as a zip archive; the set's files can be searched in its index list (ListIndexFile): by name, or a stored mail by a header. --%>
<bean:define id="fv" name="ShowFileExplorerBean" type="com.ixdaria.cbs.obs.access.user.backupSet.restore.ShowFileExplorerBean"/>
<% String viewer = request.getContextPath() + "/obs/access/user/backupSet/restore/FileViewer.do?uid="
       + java.net.URLEncoder.encode(fv.getUid(), "UTF-8") + "&amp;backupSetID=" + java.net.URLEncoder.encode(fv.getBackupSetID(), "UTF-8")
       + "&amp;backupJob=" + java.net.URLEncoder.encode(fv.getBackupJob(), "UTF-8") + "&amp;path="; %>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.backupSets.restore.FileViewer"/> <bean:write name="fv" property="backupSetID"/> (<bean:write name="fv" property="uid"/>)</h1>
<p class="folder"><bean:write name="fv" property="path"/></p>
<% if (!"".equals(fv.getPath())) { String p = fv.getPath(); p = p.contains("/") ? p.substring(0, p.lastIndexOf('/')) : ""; %>
<p><a class="up" href="<%= viewer + java.net.URLEncoder.encode(p, "UTF-8") %>">..</a></p>
<% } %>
<html:form action="/obs/access/user/restoreFiles/EditRestoreFiles">
<input type="hidden" name="callTrigger" value="RESTORE_ACTION"/>
<input type="hidden" name="uid" value="<bean:write name="fv" property="uid"/>"/>
<input type="hidden" name="backupSetID" value="<bean:write name="fv" property="backupSetID"/>"/>
<input type="hidden" name="backupJob" value="<bean:write name="fv" property="backupJob"/>"/>
<table>
<logic:iterate id="f" name="fv" property="files" type="com.ixdaria.cbs.obs.access.user.backupSet.restore.ShowFileExplorerBean$FileBean">
<% String name = f.getPath().substring(f.getPath().lastIndexOf('/') + 1); %>
<tr><td><input type="checkbox" name="path" value="<bean:write name="f" property="path"/>"/></td>
<td class="<%= "D".equals(f.getType()) ? "dir" : "file" %>"><% if ("D".equals(f.getType())) { %><a href="<%= viewer + java.net.URLEncoder.encode(f.getPath(), "UTF-8") %>"><%= org.apache.struts.util.ResponseUtils.filter(name) %></a><% } else { %><%= org.apache.struts.util.ResponseUtils.filter(name) %><% } %></td>
<td class="job"><bean:write name="f" property="backupJob"/></td></tr>
</logic:iterate>
</table>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Restore"/></html:submit>
</html:form>
<form class="search" action="<html:rewrite action="/obs/access/user/backupSet/restore/ListIndexFile"/>" method="get">
<input type="hidden" name="uid" value="<bean:write name="fv" property="uid"/>"/>
<input type="hidden" name="backupSetID" value="<bean:write name="fv" property="backupSetID"/>"/>
<input type="hidden" name="backupJob" value="<bean:write name="fv" property="backupJob"/>"/>
<select name="filterTable"><% for (com.ixdaria.cbs.obs.access.user.backupSet.restore.ListIndexFileBean$FilterTarget t : com.ixdaria.cbs.obs.access.user.backupSet.restore.ListIndexFileBean$FilterTarget.values()) { %>
<option value="<%= t.getName() %>"><%= t.getDisplayName(request.getLocale()) %></option><% } %></select>
<select name="filterColumn"><% for (com.ixdaria.cbs.obs.access.user.backupSet.restore.ListIndexFileBean$FilterType t : com.ixdaria.cbs.obs.access.user.backupSet.restore.ListIndexFileBean$FilterType.values()) { %>
<option value="<%= t.getName() %>"><%= t.getName() %></option><% } %></select>
<input type="text" name="searchTerm"/> <input type="submit" value="<bean:message key="jsp.obs.access.user.backupSets.restore.Search"/>"/></form>
<html:form action="/obs/access/user/restoreFiles/EditRestoreFiles"><input type="hidden" name="callTrigger" value="CANCEL_ACTION"/>
<input type="hidden" name="uid" value="<bean:write name="fv" property="uid"/>"/>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Cancel"/></html:submit></html:form>
</body>
</html>
