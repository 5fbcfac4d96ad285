<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The index list of a backup set (the form ListIndexFileBean): the files its search (in filterTable, as filterColumn, for searchTerm) found (allFiles), in every folder
     of the set as of the job; the files checked are restored (EditRestoreFiles, RESTORE_ACTION) as a zip archive. --%>
<bean:define id="ix" name="ListIndexFileBean" type="com.ixdaria.cbs.obs.access.user.backupSet.restore.ListIndexFileBean"/>
<bean:define id="fv" name="ix" property="showFileExplorerBean" type="com.ixdaria.cbs.obs.access.user.backupSet.restore.ShowFileExplorerBean"/>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.backupSets.restore.FileViewer"/> <bean:write name="fv" property="backupSetID"/> (<bean:write name="fv" property="uid"/>)</h1>
<p class="search"><bean:write name="ix" property="filterTable"/> <bean:write name="ix" property="filterColumn"/> <bean:write name="ix" property="searchTerm"/></p>
<logic:present name="error" scope="request"><p class="error"><bean:message name="error" scope="request"/></p></logic:present>
<html:form action="/obs/access/user/restoreFiles/EditRestoreFiles">
<input type="hidden" name="callTrigger" value="RESTORE_ACTION"/>
<input type="hidden" name="uid" value="<bean:write name="fv" property="uid"/>"/>
<input type="hidden" name="backupSetID" value="<bean:write name="fv" property="backupSetID"/>"/>
<input type="hidden" name="backupJob" value="<bean:write name="fv" property="backupJob"/>"/>
<table>
<% for (com.ixdaria.afc.bfs.BackupFile f : ix.getAllFiles().values()) { String p = org.apache.struts.util.ResponseUtils.filter(f.getFullPath()); %>
<tr><td><input type="checkbox" name="path" value="<%= p %>"/></td><td class="file"><%= p %></td><td class="job"><%= f.getBackupJob() %></td></tr>
<% } %>
</table>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Restore"/></html:submit>
</html:form>
</body>
</html>
