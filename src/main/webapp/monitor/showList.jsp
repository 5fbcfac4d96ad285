<%@ page contentType="text/html; charset=utf-8" %>
<%-- A list page of the monitoring: the ListTableBean form of the action that forwarded here, shown by
     /atl/listTable.jsp. --%>
<%
    org.apache.struts.action.ActionMapping mapping = (org.apache.struts.action.ActionMapping) request.getAttribute(org.apache.struts.Globals.MAPPING_KEY);
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("list", request.getAttribute(mapping.getAttribute())));
    request.setAttribute("ListTableBeanNest", "list");
%>
<html>
<body>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
<%-- the list's buttons (the debug options, the allowed IP ranges): Create, and for each row its edit
     page (the list's edit action, ?id= the row's ID) and Delete; a button posts the name of the
     action's static trigger that it holds (StrutsAction.callTrigger) --%>
<%!
    static String trigger(Class<?> action, com.ixdaria.atl.jsp.ButtonInfo button) throws Exception
    {
        for (java.lang.reflect.Field f : (button == null) ? new java.lang.reflect.Field[0] : action.getFields())
        {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && (f.get(null) == button.getTrigger()) && (button.getTrigger() != null))
            {
                return f.getName();
            }
        }
        return null;
    }
%>
<%
    com.ixdaria.atl.jsp.ListTableBean list = (com.ixdaria.atl.jsp.ListTableBean) request.getAttribute(mapping.getAttribute());
    Class<?> action = Class.forName(mapping.getType());
    String create = trigger(action, list.getCreateRowButton()), delete = trigger(action, list.getDeleteRowButton());
    String self = request.getContextPath() + mapping.getPath() + ".do";
    if (create != null) { %>
<form method="post" action="<%= self %>"><input type="hidden" name="callTrigger" value="<%= create %>"/><input type="submit" value="<%= com.ixdaria.cbs.Messages.getMessage(request, "com.ixdaria.atl.jsp.LabelInfo.Create") %>"/></form>
<%  }
    if ((list.getEditAction() != null) || (delete != null)) { %>
<ul>
<%      for (com.ixdaria.atl.jsp.ListTableRow row : list.getRows()) { %>
<li><% if (list.getEditAction() != null) { %><a class="edit" href="<%= request.getContextPath() + list.getEditAction() %>?id=<%= row.getId() %>"><%= com.ixdaria.cbs.Messages.getMessage(request, "com.ixdaria.atl.jsp.LabelInfo.Edit") %> <%= row.getId() %></a><% }
         if (delete != null) { %><form method="post" action="<%= self %>"><input type="hidden" name="callTrigger" value="<%= delete %>"/><input type="hidden" name="id" value="<%= row.getId() %>"/><input type="submit" value="<%= com.ixdaria.cbs.Messages.getMessage(request, "com.ixdaria.atl.jsp.LabelInfo.Delete") %>"/></form><% } %></li>
<%      } %>
</ul>
<%  } %>
</body>
</html>
