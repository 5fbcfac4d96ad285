/*
 * Serves the receiver status page. Over one connection it loads page 1 of the receiver table and
 * reads every distinct log type into the form's full status collection. It then records which
 * statuses are shown and keeps only the rows whose STATUS cell is among them.
 */
package com.ixdaria.cbs.monitor.live.rps.receiver;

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
import java.util.Collection;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The live receiver status page of a signed-in system user: the replication receivers of this server
 * and their status; with request parameters status only the receivers in those statuses (the
 * statuses are the types the receiving log holds).
 */
public class ShowReceiverStatus extends StrutsAction<ShowReceiverStatus>
{
    @Override
    @SuppressWarnings("unchecked")
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ShowReceiverStatusBean bean = (ShowReceiverStatusBean) form;
        ListReceiverStatusBean table = new ListReceiverStatusBean();
        Collection<Object> statuses = bean.getTotalRecStatusListCol();
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            // Only the rows loaded for page 1 are filtered below.
            ListTable.loadPage(conn, table, 1);
            try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT DISTINCT TYPE FROM RPS_REP_LOG ORDER BY TYPE"))
            {
                while (rs.next())
                {
                    statuses.add(rs.getString(1));
                }
            }
        }
        String[] shown = request.getParameterValues("status");
        // With no status parameter, every log type counts as shown and the filter below keeps all
        // rows.
        bean.getRecStatusShownListCol().addAll((shown == null) ? statuses : Arrays.asList(shown));
        List<ListTableRow> rows = new ArrayList<ListTableRow>();
        for (ListTableRow row : table.getRows())
        {
            for (ListTableColumn col : row.getCols())
            {
                // With the default layout, each row has one STATUS cell, so a row is added at most
                // once. A receiver without log entries has status '', which is no log type. Such a
                // row stays only when no status is requested or '' is among the requested values.
                if ((col.getColumn().getColumnSpec() == ListReceiverStatusView.STATUS_COLUMN)
                    && ((shown == null) || bean.getRecStatusShownListCol().contains(col.getData())))
                {
                    rows.add(row);
                }
            }
        }
        // The filtered rows replace the loaded ones before the table goes to the form.
        table.setRows(rows);
        bean.setReceiverStatusTable(table);
        return getActionForward(mapping, "success", request, response);
    }
}
