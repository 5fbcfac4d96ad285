/*
 * Edits the mass-deployment settings through EditTabs triggers. execute first turns away a session
 * without a system user, then lets EditTabs run whichever trigger was pressed. If that yields no
 * forward, load rebuilds the computer table from the stored settings, so the page shows what is
 * actually saved. getComputers is shared by saving and loading, so both use the same set of
 * computers.
 */
package com.ixdaria.cbs.obs.access.config;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obx.cxp.HostInfo;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A signed-in system user's mass-deployment settings (the form EditConfigBean): whether mass
 * deployment is on, and for each computer the backup users' clients reported (UpdateHostInfo),
 * whether the backup manager (OBM) and the one-click backup (ACB) are deployed to it; the request
 * parameters "obm" and "acb" name the computers checked. Kept in the server's settings
 * ("MassDeployment": Y or N; "MassDeployment.Computers": {computer: {"OBM": ..., "ACB": ...}}).
 */
public class EditConfig extends EditTabs<EditConfig>
{
    public static final String ENABLE = "MassDeployment";

    public static final String COMPUTERS = "MassDeployment.Computers";

    /**
     * Only computers that getComputers reports are written, and the whole JSON replaces the stored
     * one. A checked name that is no longer reported is therefore dropped, and so is a stored
     * computer that has gone. For example, obm=[pc1] with no acb and reported computers pc1 and
     * pc2 give {"pc1":{"OBM":true,"ACB":false},"pc2":{"OBM":false,"ACB":false}}.
     */
    public static final ITrigger<EditConfig> SAVE_TRIGGER = (action, mapping, form, request, response) ->
    {
        EditConfigBean bean = (EditConfigBean) form;
        DbsManager dm = ObsManager.getDbsManager();
        dm.setSetting(ENABLE, bean.getMassDeployment().isEnable() ? "Y" : "N");
        List<String> obm = values(request, "obm");
        List<String> acb = values(request, "acb");
        JSONObject computers = new JSONObject();
        for (String name : getComputers())
        {
            computers.put(name, new JSONObject().put("OBM", obm.contains(name)).put("ACB", acb.contains(name)));
        }
        dm.setSetting(COMPUTERS, computers.toString());
        return null;
    };

    public static final ITrigger<EditConfig> CANCEL_TRIGGER = (action, mapping, form, request, response) -> mapping.findForward("close");

    public static final ITrigger<EditConfig> HELP_TRIGGER = (action, mapping, form, request, response) -> null;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditConfigBean bean = (EditConfigBean) form;
        // A non-null forward, such as CANCEL_TRIGGER's "close", is returned without reloading.
        // Otherwise the settings are read back after any save.
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        try
        {
            load(bean);
        }
        catch (SQLException e)
        {
            throw new ServletException("[EditConfig.execute] Failed to load the mass deployment settings", e);
        }
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * A missing parameter gives null from getParameterValues, which becomes an empty list so that
     * contains is simply false. The list from Arrays.asList is fixed-size.
     */
    private static List<String> values(HttpServletRequest request, String name)
    {
        String[] v = request.getParameterValues(name);
        return (v == null) ? new ArrayList<String>() : Arrays.asList(v);
    }

    /**
     * The names of the computers all backup users' clients reported, in name order.
     */
    static TreeSet<String> getComputers() throws SQLException
    {
        DbsManager dm = ObsManager.getDbsManager();
        TreeSet<String> names = new TreeSet<String>();
        // A user without stored host info is skipped, as is a host whose Hostname is missing or
        // empty. The TreeSet keeps one entry for a name several users report, in sorted order.
        for (String user : dm.getUserNames())
        {
            String stored = dm.getUserHostInfo(user);
            JSONArray hosts = (stored == null) ? null : new HostInfo(stored).getHosts();
            for (int i = 0; (hosts != null) && (i < hosts.length()); i++)
            {
                String host = hosts.optJSONObject(i).optString("Hostname", "");
                if (!"".equals(host))
                {
                    names.add(host);
                }
            }
        }
        return names;
    }

    private static void load(EditConfigBean bean) throws SQLException
    {
        DbsManager dm = ObsManager.getDbsManager();
        // Mass deployment counts as on only if the setting is exactly "Y"; a null or any other
        // value means off.
        bean.getMassDeployment().setEnable("Y".equals(dm.getSetting(ENABLE)));
        String stored = dm.getSetting(COMPUTERS);
        JSONObject computers = (stored == null) ? new JSONObject() : new JSONObject(stored);
        ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
        for (String name : getComputers())
        {
            JSONObject c = computers.optJSONObject(name);
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            for (IConstant$Column col : (ArrayList<IConstant$Column>) ComputerListView.allView.getLayout())
            {
                IConstant$ColumnSpec spec = col.getColumnSpec();
                // Specs are compared by identity with ComputerListView's static instances. The ID
                // cell holds the row's index, which is 0 for the first computer. A computer
                // missing from the stored JSON, or lacking a key, gets "false" because optBoolean
                // defaults to false, and any other column gets "".
                Object data = (spec == ComputerListView.idColumnSpec) ? (Object) Long.valueOf(rows.size())
                    : (spec == ComputerListView.computerNameColumnSpec) ? name
                    : (spec == ComputerListView.ixdariaObmColumnSpec) ? Boolean.toString((c != null) && c.optBoolean("OBM"))
                    : (spec == ComputerListView.ixdariaAcbColumnSpec) ? Boolean.toString((c != null) && c.optBoolean("ACB")) : "";
                cols.add(new ListTableColumn(col, data));
            }
            // rows.size() is read before the add, so the row number equals the ID cell set above.
            rows.add(new ListTableRow(cols, rows.size(), false, true, false));
        }
        bean.getMassDeployment().getListComputers().setRows(rows);
    }
}
