/*
 * Lists every policy group for a signed-in system user and adds a new policy group attached to a
 * chosen user group. execute checks the session and runs super.execute. When that gives no
 * forward, it turns each policy group into a row of the bean's list under
 * PolicyListView.backupUserView, and puts the policy groups and user groups in the request.
 * ADD_ACTION finds its user group through getUserGroup, which compares group IDs as strings.
 */
package com.ixdaria.cbs.obs.access.userGroup;

import com.ixdaria.afc.cpf.PolicyGroup;
import com.ixdaria.afc.cpf.UserGroup;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.obs.policy.PolicyListView;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The policy groups of a signed-in system user (the bean's policy list, in the view's ID, Name and
 * Owner columns, with the user groups each is attached to) and the adding of a policy group that
 * is attached to a user group (ADD_ACTION with the request parameters name and userGroupID; an
 * empty name or an unknown user group adds none and sets the request's errorMessage).
 */
public class EditAddPolicy extends EditTabs<EditAddPolicy>
{
    public static final ITrigger<EditAddPolicy> ADD_ACTION = (action, mapping, form, request, response) ->
    {
        String name = request.getParameter("name");
        // The user group is looked up before the name is checked, so the lookup runs even for an
        // empty name. When both checks fail, the name error is the one set.
        UserGroup userGroup = getUserGroup(request.getParameter("userGroupID"));
        if ((name == null) || "".equals(name.trim()))
        {
            request.setAttribute("errorMessage", "jsp.obs.policy.PolicyGroupNameEmpty");
        }
        else if (userGroup == null)
        {
            request.setAttribute("errorMessage", "jsp.obs.policy.NoSuchUserGroup");
        }
        else
        {
            // The new policy group takes the user group's user type and an empty third argument.
            // The ID it returns then links it to the user group.
            long id = ObsManager.getDbsManager().addPolicyGroup(name.trim(), userGroup.getUserType(), "");
            ObsManager.getDbsManager().addUserGroupPolicy(Long.parseLong(userGroup.getGroupID()), id);
            // The log entry names the system user from the session and the remote address. The
            // trimmed name is used for the stored group, the log tag and the message.
            ObsManager.getSystemLogManager().logAdminAction(((com.ixdaria.cbs.SystemInfo) request.getSession().getAttribute("system")).getName(),
                com.ixdaria.obs.www.Util.getRemoteAddr(request), "[Add Policy Group][" + name.trim() + "] Added policy group \"" + name.trim() + "\" to user group \"" + userGroup.getGroupName() + "\"");
        }
        return null;
    };

    public static final ITrigger<EditAddPolicy> CANCEL_ACTION = (action, mapping, form, request, response) ->
        getActionForward(mapping, "cancel", request, response);

    public static final ITrigger<EditAddPolicy> HELP_ACTION = (action, mapping, form, request, response) -> null;

    /**
     * The user group of this ID, or null when there is none.
     */
    static UserGroup getUserGroup(String id) throws Exception
    {
        // Returns the first group whose ID equals id. A null id never equals a group ID, so it
        // answers null.
        for (UserGroup g : ObsManager.getDbsManager().getUserGroups())
        {
            if (g.getGroupID().equals(id))
            {
                return g;
            }
        }
        return null;
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        try
        {
            ListPoliciesBean list = ((EditAddPolicyBean) form).getListPolicies();
            // The view is set before the rows are built, and its layout decides the order of cells
            // in each row.
            list.setCurrentView(PolicyListView.backupUserView);
            List<PolicyGroup> groups = ObsManager.getDbsManager().getPolicyGroups();
            ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
            for (PolicyGroup g : groups)
            {
                ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
                for (IConstant$Column c : PolicyListView.backupUserView.getLayout())
                {
                    String col = c.getColumnSpec().getDbColName();
                    // Cells are chosen by database column name. "ID" gets the group ID as a Long,
                    // "Name" gets the group name, and any other column gets the owner.
                    cols.add(new ListTableColumn(c, "ID".equals(col) ? (Object) Long.valueOf(g.getGroupID())
                        : "Name".equals(col) ? g.getGroupName() : g.getOwner()));
                }
                rows.add(new ListTableRow(cols, Long.parseLong(g.getGroupID()), false, true, false));
            }
            // Moves back to page 1 before the new rows are set.
            list.setCurrentPage(1);
            list.setRows(rows);
            request.setAttribute("policyGroups", groups);
            request.setAttribute("userGroups", ObsManager.getDbsManager().getUserGroups());
            return getActionForward(mapping, "success", request, response);
        }
        catch (Exception e)
        {
            // Any failure, including a non-numeric group ID in Long.parseLong, becomes a
            // ServletException.
            throw new ServletException("[EditAddPolicy.execute] Failed to load the policy groups", e);
        }
    }
}
