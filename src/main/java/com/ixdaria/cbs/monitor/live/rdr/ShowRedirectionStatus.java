package com.ixdaria.cbs.monitor.live.rdr;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.RdrObc;
import com.ixdaria.rdr.obc.ServerService;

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
 * The live redirection status page of a signed-in system user: each backup server of the
 * redirector's list and whether the redirector can send clients to it now, asked as GetServer asks
 * it (the server's ListUsers with the login stored for it): ONLINE with the number of backup users
 * it lists, OFFLINE with why it cannot be asked, DISABLED when it is not enabled or has neither
 * HTTP nor HTTPS. With request parameters status only the servers in those statuses.
 */
public class ShowRedirectionStatus extends StrutsAction<ShowRedirectionStatus>
{
    public static final String ONLINE = "ONLINE";

    public static final String OFFLINE = "OFFLINE";

    public static final String DISABLED = "DISABLED";

    /**
     * execute reads these by position: 1 ID, 2 HOSTNAME, 3 LOGIN_NAME, 4 PASSWORD, 5 SSL_ENABLED,
     * 8 ENABLED, 9 HTTP_ENABLED.
     */
    private static final String SERVERS = "SELECT ID, HOSTNAME, LOGIN_NAME, PASSWORD, SSL_ENABLED, SSL_PORT, HTTP_PORT, ENABLED, HTTP_ENABLED "
        + "FROM RDR_BACKUP_SERVER ORDER BY ID";

    @Override
    @SuppressWarnings("unchecked")
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ShowRedirectionStatusBean bean = (ShowRedirectionStatusBean) form;
        // the servers are read first and asked after: a server on this machine may write to the
        // database while it answers
        List<Object[]> servers = new ArrayList<Object[]>();
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(SERVERS))
        {
            while (rs.next())
            {
                // Needs ENABLED 'Y' and at least one of SSL or HTTP 'Y'. Any other value, null
                // included, counts as no. For example ENABLED Y, SSL N, HTTP Y is enabled.
                boolean enabled = "Y".equals(rs.getString(8)) && ("Y".equals(rs.getString(5)) || "Y".equals(rs.getString(9)));
                // The layout is 0 id, 1 hostname, 2 obc (null when disabled), 3 login, 4 password.
                // toObc reads the current row, so it must run before the next rs.next().
                servers.add(new Object[] {rs.getLong(1), rs.getString(2), enabled ? ServerService.toObc(rs) : null, rs.getString(3), rs.getString(4)});
            }
        }
        // Collects every status that occurs, once each, in the order first seen.
        Collection<Object> statuses = bean.getTotalRedStatusListCol();
        // Null when no status parameter was sent; then every server is shown.
        String[] shown = request.getParameterValues("status");
        List<ListTableRow> rows = new ArrayList<ListTableRow>();
        ListRedirectionStatusBean table = new ListRedirectionStatusBean();
        for (Object[] server : servers)
        {
            Object[] status = status((RdrObc) server[2], (String) server[3], (String) server[4]);
            if (!statuses.contains(status[2]))
            {
                statuses.add(status[2]);
            }
            if ((shown == null) || Arrays.asList(shown).contains(status[2]))
            {
                List<ListTableColumn> cols = new ArrayList<ListTableColumn>();
                Object[] values = {server[0], server[1], status[0], status[1], status[2], status[3]};
                for (IConstant$Column c : table.getCurrentView().getLayout())
                {
                    // The values are picked by column spec id, so the order of the view's layout
                    // does not matter.
                    cols.add(new ListTableColumn(c, values[(int) c.getColumnSpec().getId()]));
                }
                // The row key is the server's ID.
                rows.add(new ListTableRow(cols, (Long) server[0], false, false, false));
            }
        }
        // With no filter this is every status seen. Otherwise it is the requested statuses as
        // given, even ones no server has.
        bean.getRedStatusShownListCol().addAll((shown == null) ? statuses : Arrays.asList(shown));
        table.setRows(rows);
        // All rows sit on one page.
        table.setCurrentPage(1);
        bean.setRedirectionStatusTable(table);
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * The address clients are sent to, the number of users the server lists to the login sysUser
     * ("" when not asked), its status and the message of a failure; obc null: a disabled server.
     */
    static Object[] status(RdrObc obc, String sysUser, String sysPwd)
    {
        // A server with a null obc is never contacted.
        if (obc == null)
        {
            return new Object[] {"", "", DISABLED, ""};
        }
        String url = "";
        try
        {
            // The url is built before the server is asked, so an OFFLINE row still shows it when
            // only listUsers fails. If reading the address fails, the url stays "".
            url = obc.getStringValue("rsv-protocol") + "://" + obc.getStringValue("rsv-hostname") + ":" + obc.getLongValue("rsv-port");
            return new Object[] {url, ServerService.listUsers(obc, sysUser, sysPwd).length(), ONLINE, ""};
        }
        catch (Exception e)
        {
            // A null message becomes the text "null".
            return new Object[] {url, "", OFFLINE, String.valueOf(e.getMessage())};
        }
    }
}
