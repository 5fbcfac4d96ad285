/*
 * Shows a backup user's effective policy as a flat table. One query joins the user's group
 * memberships to their user groups, the policy groups linked to those groups and each policy
 * group's settings parts. addRows then turns each part's JSON into one row per leaf value. Rows
 * are ordered by user group, policy group and part from the SQL, then by key within each part.
 */
package com.ixdaria.cbs.obs.access.user.effectivePolicy;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * The effective policy of a backup user (the parameter uid) for a signed-in system user (the form
 * ListPoliciesBean): every setting of every policy group of the user groups the user is in, one
 * row each (its part and name as the detail, its value, the user group and the policy group), by
 * user group, policy group and setting.
 */
public class ListPolicies extends StrutsAction<ListPolicies>
{
    /**
     * G.ID and P.ID follow the names in ORDER BY so that two groups with the same name keep their
     * rows apart. Every join is inner, so a user in no group, or whose groups have no policy or no
     * settings, gets no rows.
     */
    private static final String SQL = "SELECT G.NAME, P.NAME, S.PART, S.SETTINGS FROM USER_GROUP_MEMBER M "
        + "JOIN USER_GROUP G ON G.ID = M.GROUP_ID JOIN USER_GROUP_POLICY UP ON UP.USER_GROUP_ID = G.ID "
        + "JOIN POLICY_GROUP P ON P.ID = UP.POLICY_GROUP_ID JOIN POLICY_SETTINGS S ON S.POLICY_GROUP_ID = P.ID "
        + "WHERE M.LOGIN_NAME = ? ORDER BY G.NAME, G.ID, P.NAME, P.ID, S.PART";

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
        try (Connection conn = ObsManager.getDbsManager().getConnection(); PreparedStatement ps = conn.prepareStatement(SQL))
        {
            // String.valueOf binds a missing uid as the text "null" rather than as SQL NULL.
            ps.setString(1, String.valueOf(request.getParameter("uid")));
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    // The SETTINGS text of each result row is parsed as a JSON object, and PART
                    // becomes the detail prefix, so one result row can add many table rows.
                    addRows(rows, rs.getString(3), new JSONObject(rs.getString(4)), rs.getString(1), rs.getString(2));
                }
            }
        }
        catch (SQLException e)
        {
            throw new ServletException("[ListPolicies.execute] Failed to read the policies of " + request.getParameter("uid"), e);
        }
        ((ListPoliciesBean) form).setRows(rows);
        return getActionForward(mapping, "success", request, response);
    }

    /** One row for each setting in settings, nested settings by their dotted names. */
    private static void addRows(ArrayList<ListTableRow> rows, String detail, JSONObject settings, String userGroup, String policyGroup)
    {
        // Keys are sorted through a TreeSet, so the row order does not depend on the JSON object's
        // own key order.
        for (String key : new java.util.TreeSet<String>(settings.keySet()))
        {
            Object value = settings.get(key);
            // Nested objects recurse with the key appended. For example, part "Backup" holding
            // {"Retention":{"Days":30}} gives one row with detail "Backup.Retention.Days" and
            // value "30", while arrays are not recursed and print as their JSON text.
            if (value instanceof JSONObject)
            {
                addRows(rows, detail + "." + key, (JSONObject) value, userGroup, policyGroup);
                continue;
            }
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            for (IConstant$Column col : ResponseTableView.allView.getLayout())
            {
                IConstant$ColumnSpec spec = col.getColumnSpec();
                // The last branch fills any other column, such as an id, with the current row
                // count, which is also the index this row gets.
                Object data = (spec == ResponseTableView.detailColumn) ? detail + "." + key
                    : (spec == ResponseTableView.valueColumn) ? String.valueOf(value)
                    : (spec == ResponseTableView.userGroupColumn) ? userGroup
                    : (spec == ResponseTableView.policyGroupColumn) ? policyGroup : (Object) Long.valueOf(rows.size());
                cols.add(new ListTableColumn(col, data));
            }
            rows.add(new ListTableRow(cols, rows.size(), false, true, false));
        }
    }
}
