/*
 * Handles a user group's page for a signed-in system user: its policy list buttons and its billing
 * contacts. The policy triggers forward to "createPolicy". The billing contact triggers change the
 * stored contacts and then redraw the page through show. execute also calls show when the form is
 * a ListBillingContactBean and super.execute gave no forward. show finds the group named by the
 * userGroupID parameter, loads its members into a ListUsersBean, and turns the group's contacts
 * into the bean's rows.
 */
package com.ixdaria.cbs.obs.access.userGroup;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.afc.cpf.UserGroup;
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
 * The policy list buttons of a user group (the form ListPoliciesBean): create opens the add-policy
 * page, delete detaches the policy group policyGroupID from the user group userGroupID. With the
 * form ListBillingContactBean, the page of the user group userGroupID: its members and its billing
 * contacts, which the billing contact buttons add (name, email) and remove (contactID).
 */
public class EditUserGroup extends EditTabs<EditUserGroup>
{
    public static final ITrigger<EditUserGroup> CREATE_POLICY_ACTION = (action, mapping, form, request, response) ->
        getActionForward(mapping, "createPolicy", request, response);

    public static final ITrigger<EditUserGroup> DELETE_POLICY_ACTION = (action, mapping, form, request, response) ->
    {
        // Both IDs come from request parameters. A missing or non-numeric one makes Long.parseLong
        // throw NumberFormatException before anything is removed.
        ObsManager.getDbsManager().removeUserGroupPolicy(Long.parseLong(request.getParameter("userGroupID")),
            Long.parseLong(request.getParameter("policyGroupID")));
        // After the policy group is detached, goes to the same forward as the create button.
        return getActionForward(mapping, "createPolicy", request, response);
    };

    public static final ITrigger<EditUserGroup> CREATE_BILLING_CONTACT_ACTION = (action, mapping, form, request, response) ->
    {
        String email = request.getParameter("email");
        // An empty or blank email adds nothing and sets the error. Either way, the page is shown
        // again through show.
        if ((email == null) || "".equals(email.trim()))
        {
            request.setAttribute("errorMessage", "jsp.obs.access.userGroup.billingSettings.NoEmail");
        }
        else
        {
            String name = request.getParameter("name");
            // A missing name is stored as an empty string, and the name and email are both
            // trimmed.
            ObsManager.getDbsManager().addUserGroupBillingContact(Long.parseLong(request.getParameter("userGroupID")),
                (name == null) ? "" : name.trim(), email.trim());
        }
        return action.show(mapping, (ListBillingContactBean) form, request, response);
    };

    public static final ITrigger<EditUserGroup> DELETE_BILLING_CONTACT_ACTION = (action, mapping, form, request, response) ->
    {
        // Removes the contact contactID from the group userGroupID, then redraws the page.
        ObsManager.getDbsManager().removeUserGroupBillingContact(Long.parseLong(request.getParameter("userGroupID")),
            Long.parseLong(request.getParameter("contactID")));
        return action.show(mapping, (ListBillingContactBean) form, request, response);
    };

    /**
     * The user group page: the group (request attribute userGroup), its members (GroupUsersBean)
     * and its billing contacts (the bean's rows); "failure" names no such group.
     */
    ActionForward show(ActionMapping mapping, ListBillingContactBean bean, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        String id = request.getParameter("userGroupID");
        UserGroup group = null;
        // Scans every group without stopping, so when IDs repeat the last match is kept. A null id
        // matches none and leads to the failure forward.
        for (UserGroup g : ObsManager.getDbsManager().getUserGroups())
        {
            if (g.getGroupID().equals(id))
            {
                group = g;
            }
        }
        if (group == null)
        {
            request.setAttribute("errorMessage", "jsp.obs.policy.NoSuchUserGroup");
            return getActionForward(mapping, "failure", request, response);
        }
        request.setAttribute("userGroup", group);
        ListUsersBean users = new ListUsersBean();
        // The member list uses a view built for this group's ID. It is loaded at page 1 on a
        // connection that try-with-resources closes afterward.
        users.setCurrentView(GroupUserView.forGroup(Long.parseLong(id)));
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            ListTable.loadPage(conn, users, 1);
        }
        request.setAttribute("GroupUsersBean", users);
        ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
        // Each contact is read as an array: index 0 is the row key and fills the ID column, index
        // 1 fills the name column, and index 2 fills every other column.
        for (String[] c : ObsManager.getDbsManager().getUserGroupBillingContacts(Long.parseLong(id)))
        {
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            for (IConstant$Column col : BillingRecipientView.RECIPIENT.getLayout())
            {
                cols.add(new ListTableColumn(col, (col.getColumnSpec() == BillingRecipientView.idColumn) ? (Object) Long.valueOf(c[0])
                    : (col.getColumnSpec() == BillingRecipientView.nameColumn) ? c[1] : c[2]));
            }
            rows.add(new ListTableRow(cols, Long.parseLong(c[0]), false, true, false));
        }
        bean.setRows(rows);
        return getActionForward(mapping, "success", request, response);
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
        // Only a ListBillingContactBean form, with no forward from super.execute, shows the group
        // page here. Exceptions from show are wrapped in a ServletException.
        if ((forward == null) && (form instanceof ListBillingContactBean))
        {
            try
            {
                return show(mapping, (ListBillingContactBean) form, request, response);
            }
            catch (Exception e)
            {
                throw new ServletException("[EditUserGroup.execute] Failed to show the user group", e);
            }
        }
        // In every other case, the forward from super.execute is kept, or "createPolicy" is used
        // when there is none.
        return (forward != null) ? forward : getActionForward(mapping, "createPolicy", request, response);
    }
}
