/*
 * Serves the user groups page to signed-in system users and sends others to system logon. A
 * request naming a trigger goes to the base list table's execute instead. ADD_USER_GROUP adds and
 * logs the group and then runs the action again, so the list is rebuilt. Without a trigger,
 * execute puts the all-columns view on the form bean, fills it with one row per user group and
 * shows the first page.
 */
package com.ixdaria.cbs.obs.policy.general;

import com.ixdaria.afc.cpf.UserGroup;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The user groups list of a signed-in system user (its rows are the server's user groups, put in
 * the list as the view's ID, Name and Owner columns), and the adding of a user group (trigger
 * ADD_USER_GROUP with the request parameters name and userType; without a name it adds none and
 * sets the request's errorMessage).
 */
public class ListUserGroups extends ListTable<ListUserGroupsView>
{
    public static final ITrigger<ListUserGroups> ADD_USER_GROUP = (action, mapping, form, request, response) ->
    {
        String name = request.getParameter("name");
        // A name made only of spaces counts as empty. The trimmed name is the one stored and
        // logged.
        if ((name != null) && !"".equals(name.trim()))
        {
            String userType = request.getParameter("userType");
            // A missing or empty userType falls back to the backup user type. Any other value is
            // used as given.
            String type = ((userType == null) || "".equals(userType)) ? com.ixdaria.afc.cpf.User$Type.BACKUP_USER : userType;
            ObsManager.getDbsManager().addUserGroup(name.trim(), type, "");
            // The log entry names the system user held in the session and the request's remote
            // address.
            ObsManager.getSystemLogManager().logAdminAction(((com.ixdaria.cbs.SystemInfo) request.getSession().getAttribute("system")).getName(),
                com.ixdaria.obs.www.Util.getRemoteAddr(request), "[Add User Group][" + name.trim() + "] Added user group \"" + name.trim() + "\" (" + type + ")");
        }
        else
        {
            // Only the error key is set here. The list is still built and shown by the call below.
            request.setAttribute("errorMessage", "jsp.obs.policy.UserGroupNameEmpty");
        }
        // Runs the action again, so the page is rebuilt with the new group or the error.
        return action.execute(mapping, form, request, response);
    };

    @Override
    public ArrayList<ListUserGroupsView> getViews(Connection conn, HttpServletRequest request)
    {
        ArrayList<ListUserGroupsView> views = new ArrayList<ListUserGroupsView>();
        // Copies the shared views into a new list, so a caller that changes the returned list
        // leaves ListUserGroupsView.views as it was.
        for (ListUserGroupsView v : ListUserGroupsView.views)
        {
            views.add(v);
        }
        return views;
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ListTableBean bean = (ListTableBean) form;
        if ((bean.getCallTrigger() != null) && !"".equals(bean.getCallTrigger()))
        {
            return super.execute(mapping, form, request, response);
        }
        try
        {
            bean.setCurrentView(ListUserGroupsView.allColumnsView);
            ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
            for (UserGroup g : ObsManager.getDbsManager().getUserGroups())
            {
                ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
                for (IConstant$Column c : ListUserGroupsView.allColumnsView.getLayout())
                {
                    String col = c.getColumnSpec().getDbColName();
                    // The view column's DB name picks the cell: ID gets a Long, Name gets the
                    // group name, and any other column gets the owner. For example, group ID "42"
                    // puts 42 in the ID cell.
                    cols.add(new ListTableColumn(c, "ID".equals(col) ? (Object) Long.valueOf(g.getGroupID())
                        : "Name".equals(col) ? g.getGroupName() : g.getOwner()));
                }
                // The row key is the group ID parsed as a number. An ID that is not numeric throws
                // here, and the catch below turns that into a ServletException.
                rows.add(new ListTableRow(cols, Long.parseLong(g.getGroupID()), false, true, false));
            }
            // Starts at page 1 whatever page the form held before.
            bean.setCurrentPage(1);
            bean.setRows(rows);
            return getActionForward(mapping, "success", request, response);
        }
        catch (Exception e)
        {
            throw new ServletException("[ListUserGroups.execute] Failed to load the user groups", e);
        }
    }
}
