/*
 * Serves the replication status page. Over one connection it loads page 1 of the replicated backup
 * sets and the distinct replication log types. It records the statuses to show and keeps the rows
 * whose STATUS cell is among them. It then adds the sending host from the request and the
 * receiving host from the settings.
 */
package com.ixdaria.cbs.monitor.live.rps.sender;

import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The live replication status page of a signed-in system user: from this server to its replication
 * receiver (the setting Replication.Host), the replicated backup sets and their status; with request
 * parameters status only the backup sets in those statuses (the statuses are the types the
 * replication log holds).
 */
public class ShowListReplicationStatus extends StrutsAction<ShowListReplicationStatus>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ShowListReplicationStatusBean bean = (ShowListReplicationStatusBean) form;
        ListReplicationStatusBean table = new ListReplicationStatusBean();
        List<String> statuses = bean.getTotalRepStatusList();
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            // Only the rows loaded for page 1 are filtered below.
            ListTable.loadPage(conn, table, 1);
            try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT DISTINCT TYPE FROM REP_LOG ORDER BY TYPE"))
            {
                while (rs.next())
                {
                    statuses.add(rs.getString(1));
                }
            }
        }
        String[] shown = request.getParameterValues("status");
        // Without a status parameter, all log types are marked shown and every row is kept.
        // Otherwise the requested values are shown as given, even ones that no log holds.
        bean.getRepStatusShownList().addAll((shown == null) ? statuses : Arrays.asList(shown));
        List<ListTableRow> rows = new ArrayList<ListTableRow>();
        for (ListTableRow row : table.getRows())
        {
            for (ListTableColumn col : row.getCols())
            {
                // Rows are matched by their STATUS cell, with the spec compared using ==. A backup
                // set with no log entry has status '' and is kept only when no filter is sent or
                // '' is requested.
                if ((col.getColumn().getColumnSpec() == ListReplicationStatusView.STATUS_COLUMN)
                    && ((shown == null) || bean.getRepStatusShownList().contains(col.getData())))
                {
                    rows.add(row);
                }
            }
        }
        table.setRows(rows);
        // The host name the browser used to reach this request.
        bean.setFromObsHost(request.getServerName());
        String host = ObsManager.getDbsManager().getSetting("Replication.Host");
        // An unset Replication.Host shows as an empty host.
        bean.setToRpsHost((host == null) ? "" : host);
        bean.setReplicationStatusTable(table);
        return getActionForward(mapping, "success", request, response);
    }
}
