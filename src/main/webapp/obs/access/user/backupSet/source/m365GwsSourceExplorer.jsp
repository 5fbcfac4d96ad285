<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- The source explorer of a Microsoft 365 backup set (the form M365SpecifiedItemsBean): the tenant's users by initial and by
     user group, a box ticked for each source the set backs up; SAVE of M365GwsSourceExplorer keeps the ticks. A Google Workspace
     set's (GwsSourceExplorer, its form under the same name) has its users only, and its own modules. --%>
<%!
    /** The node and its nodes as nested lists; a checkable node has a box "source" of its path. */
    static void tree(com.ixdaria.cbs.obs.access.user.backupSet.restore.ShowFileExplorerBean$TreeBean node, StringBuilder out)
    {
        String path = org.apache.struts.util.ResponseUtils.filter(node.getName());
        out.append("<li class=\"").append(node.isPartial() ? "partial" : "node").append("\">");
        if (node.isCheckable())
        {
            out.append("<input type=\"checkbox\" name=\"source\" value=\"").append(path).append('"').append(node.isChecked() ? " checked=\"checked\"" : "").append("/>");
        }
        out.append(org.apache.struts.util.ResponseUtils.filter(node.getDisplayName()));
        if (!node.getNodes().isEmpty())
        {
            out.append("<ul>");
            for (com.ixdaria.cbs.obs.access.user.backupSet.restore.ShowFileExplorerBean$TreeBean child : node.getNodes())
            {
                tree(child, out);
            }
            out.append("</ul>");
        }
        out.append("</li>\n");
    }
%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.backupSets.source.Explorer"/> <bean:write name="M365SpecifiedItemsBean" property="uid"/></h1>
<logic:notEmpty name="M365SpecifiedItemsBean" property="errorMessage">
<p class="error"><bean:message name="M365SpecifiedItemsBean" property="errorMessage"/></p>
</logic:notEmpty>
<logic:empty name="M365SpecifiedItemsBean" property="errorMessage">
<bean:define id="explorer" name="M365SpecifiedItemsBean" type="com.ixdaria.cbs.obs.access.user.backupSet.source.M365GwsSourceExplorer$SpecifiedItemsBean"/>
<% boolean gws = explorer instanceof com.ixdaria.cbs.obs.access.user.backupSet.source.GwsSourceExplorer$GwsSpecifiedItemsBean; %>
<html:form action="<%= gws ? \"/obs/access/user/backupSet/source/GwsSourceExplorer\" : \"/obs/access/user/backupSet/source/M365GwsSourceExplorer\" %>">
<html:hidden property="uid"/><html:hidden property="backupSetID"/>
<input type="hidden" name="callTrigger" value="SAVE"/>
<bean:message key="jsp.obs.access.user.backupSets.source.Module"/> <html:select property="selectedModule">
<html:option value=""><bean:message key="jsp.obs.access.user.backupSets.source.AllModules"/></html:option>
<% for (String module : gws ? new String[] {"Gmail", "Drive", "Tasks"} : new String[] {"Outlook", "OneDrive"}) { %><html:option value="<%= module %>"><%= module %></html:option><% } %></html:select>
<% StringBuilder trees = new StringBuilder(); tree(explorer.getAlphabeticTreeBean().getRoot(), trees); if (!gws) tree(explorer.getGroupTreeBean().getRoot(), trees); %>
<ul class="tree">
<%= trees %></ul>
<html:submit><bean:message key="com.ixdaria.atl.jsp.LabelInfo.Save"/></html:submit>
</html:form>
<h2><bean:message key="jsp.obs.access.user.backupSets.source.Selected"/></h2>
<pre class="selected"><bean:write name="M365SpecifiedItemsBean" property="selectedSources"/></pre>
<h2><bean:message key="jsp.obs.access.user.backupSets.source.Deselected"/></h2>
<pre class="deselected"><bean:write name="M365SpecifiedItemsBean" property="deselectedSources"/></pre>
</logic:empty>
<bean:define id="set" name="M365SpecifiedItemsBean" type="com.ixdaria.cbs.obs.access.user.backupSet.restore.ListFileBean"/>
<p><a href="<html:rewrite action="/obs/access/user/backupSet/EditBackupSet"/>?uid=<%= java.net.URLEncoder.encode(set.getUid(), "UTF-8") %>&amp;backupSetID=<%= java.net.URLEncoder.encode(set.getBackupSetID(), "UTF-8") %>"><bean:message key="jsp.obs.access.user.backupSets.EditBackupSet"/></a></p>
</body>
</html>
