/*
 * Loads one traffic limit into the form bean for editing and writes it back. The save trigger and
 * execute use the same eleven columns in the same order and bind or read them by position, so a
 * column added to one statement must go at the same index in the other. Both name the table
 * through getTable, and save and cancel redirect through getListPage, so overriding those two
 * methods moves the whole page to another table and list.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of a traffic limit of the replication receiver (EditTrafficLimitBean, a row of the
 * RPS_TRAFFIC_LIMIT table under the bean's id) for a signed-in system user. Without a trigger the
 * page shows the limit the parameter id names (a new one without); save stores it and goes back to
 * the traffic limits, as cancel does.
 */
public class EditTrafficLimit extends EditTabs<EditTrafficLimit>
{
    /**
     * Stores the bean as one row. INSERT OR REPLACE overwrites a row that conflicts on a unique
     * key such as ID, so saving an id already stored replaces that limit rather than adding a
     * second one.
     */
    public static final ITrigger<EditTrafficLimit> saveTrigger = (action, mapping, form, request, response) ->
    {
        EditTrafficLimitBean b = (EditTrafficLimitBean) form;
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("INSERT OR REPLACE INTO " + action.getTable() + " (ID, NAME, ALWAYS, FROM_DAY, FROM_HOUR, FROM_MIN, "
                + "TO_DAY, TO_HOUR, TO_MIN, MAX_RATE, RATE_UNIT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"))
        {
            ps.setLong(1, b.getId());
            // A null name is stored as an empty string.
            ps.setString(2, (b.getName() == null) ? "" : b.getName());
            // Stored as Y or N; execute reads back only Y as true, so null or any other value
            // becomes false.
            ps.setString(3, b.isAlways() ? "Y" : "N");
            ps.setInt(4, b.getFromDayOfWeek());
            ps.setInt(5, b.getFromHour());
            ps.setInt(6, b.getFromMin());
            ps.setInt(7, b.getToDayOfWeek());
            ps.setInt(8, b.getToHour());
            ps.setInt(9, b.getToMin());
            ps.setFloat(10, b.getMaxTransferRate());
            ps.setLong(11, b.getTransferRateUnit());
            ps.executeUpdate();
        }
        // A redirect, so the browser then requests the list and reloading it does not send the
        // save again.
        return new ActionForward(action.getListPage(), true);
    };

    /**
     * Leaves without writing, by the same redirect as after a save.
     */
    public static final ITrigger<EditTrafficLimit> cancelTrigger = (action, mapping, form, request, response) ->
        new ActionForward(action.getListPage(), true);

    /** The table of the traffic limits. */
    protected String getTable()
    {
        return "RPS_TRAFFIC_LIMIT";
    }

    /** The page of the traffic limits list. */
    protected String getListPage()
    {
        return EditReceiver.TRAFFIC_LIMITS;
    }

    public static final ITrigger<EditTrafficLimit> helpTrigger = (action, mapping, form, request, response) -> mapping.findForward("help");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // The sign-in check comes before any trigger or database access.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // A non-null forward from the base class is returned as is; the limit is read only when it
        // gives null.
        ActionForward af = super.execute(mapping, form, request, response);
        if (af != null)
        {
            return af;
        }
        String id = request.getParameter("id");
        // A missing or empty id leaves the bean's values as they came, shown as a new limit.
        if ((id != null) && !"".equals(id))
        {
            EditTrafficLimitBean b = (EditTrafficLimitBean) form;
            try (Connection conn = ObsManager.getDbsManager().getConnection();
                PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME, ALWAYS, FROM_DAY, FROM_HOUR, FROM_MIN, TO_DAY, TO_HOUR, TO_MIN, "
                    + "MAX_RATE, RATE_UNIT FROM " + getTable() + " WHERE ID = ?"))
            {
                // A non-numeric id throws inside the try, so it surfaces as the ServletException
                // below.
                ps.setLong(1, Long.parseLong(id));
                try (ResultSet rs = ps.executeQuery())
                {
                    // With no row for the id, the bean keeps its values and no error is raised.
                    if (rs.next())
                    {
                        b.setId(rs.getLong(1));
                        b.setName(rs.getString(2));
                        b.setAlways("Y".equals(rs.getString(3)));
                        b.setFromDayOfWeek(rs.getInt(4));
                        b.setFromHour(rs.getInt(5));
                        b.setFromMin(rs.getInt(6));
                        b.setToDayOfWeek(rs.getInt(7));
                        b.setToHour(rs.getInt(8));
                        b.setToMin(rs.getInt(9));
                        b.setMaxTransferRate(rs.getFloat(10));
                        b.setTransferRateUnit(rs.getLong(11));
                    }
                }
            }
            catch (Exception e)
            {
                throw new ServletException("[EditTrafficLimit.execute] Failed to read the traffic limit", e);
            }
        }
        return mapping.findForward("success");
    }
}
