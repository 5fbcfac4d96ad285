/*
 * Edits one row of RDR_BACKUP_SERVER. execute sends a request without a system session to the
 * logon page and passes on any forward super.execute returns. Otherwise, when an id parameter is
 * given, it fills the form bean from that row before showing the page. okTrigger checks the host
 * name, then inserts or updates depending on whether the bean's id is 0. It logs an admin action
 * with the session's system user and the client address, then redirects to LIST; cancelTrigger
 * redirects there without saving.
 */
package com.ixdaria.cbs.rdr.config.system;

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
 * Struts action of a backup server of the redirector (EditBackupServerBean, a row of the
 * RDR_BACKUP_SERVER table) for a signed-in system user. Without a trigger the page shows the server
 * the parameter id names (a new one without). OK stores the server (a host name is required; id 0
 * adds one; a password left empty keeps the stored one) and goes back to the list, as Cancel does.
 */
public class EditBackupServer extends EditTabs<EditBackupServer>
{
    public static final String LIST = "/rdr/config/system/ListBackupServers.do";

    public static final ITrigger<EditBackupServer> okTrigger = (action, mapping, form, request, response) ->
    {
        EditBackupServerBean b = (EditBackupServerBean) form;
        // A null or blank host name redisplays the page with the message and writes nothing.
        if ((b.getHostname() == null) || "".equals(b.getHostname().trim()))
        {
            request.setAttribute("error", "No host name");
            return mapping.findForward("success");
        }
        // The insert has eight placeholders and the update nine, the ninth being the id; the
        // setters below fill the shared eight in the same order for both. In the update, NULLIF
        // turns an empty password into NULL and COALESCE then falls back to the stored PASSWORD.
        String sql = (b.getId() == 0)
            ? "INSERT INTO RDR_BACKUP_SERVER (HOSTNAME, LOGIN_NAME, PASSWORD, SSL_ENABLED, SSL_PORT, HTTP_ENABLED, HTTP_PORT, ENABLED) VALUES (?, ?, ?, ?, ?, ?, ?, ?)"
            : "UPDATE RDR_BACKUP_SERVER SET HOSTNAME = ?, LOGIN_NAME = ?, PASSWORD = COALESCE(NULLIF(?, ''), PASSWORD), SSL_ENABLED = ?, SSL_PORT = ?, HTTP_ENABLED = ?, HTTP_PORT = ?, "
                + "ENABLED = ? WHERE ID = ?";
        try (Connection conn = ObsManager.getDbsManager().getConnection(); PreparedStatement ps = conn.prepareStatement(sql))
        {
            ps.setString(1, b.getHostname().trim());
            // A null login name or password is stored as empty text, so a null password also keeps
            // the stored one on update.
            ps.setString(2, (b.getLoginName() == null) ? "" : b.getLoginName());
            ps.setString(3, (b.getPassword() == null) ? "" : b.getPassword());
            // Flags are written as Y or N, the values execute compares against when reading the
            // row back.
            ps.setString(4, b.isSslEnabled() ? "Y" : "N");
            ps.setLong(5, b.getSslPort());
            ps.setString(6, b.isHttpEnabled() ? "Y" : "N");
            ps.setLong(7, b.getHttpPort());
            ps.setString(8, b.isEnabled() ? "Y" : "N");
            if (b.getId() != 0)
            {
                ps.setLong(9, b.getId());
            }
            ps.executeUpdate();
        }
        // The label and verb follow the same id test as the SQL; the host name is trimmed as it
        // was stored.
        String what = (b.getId() == 0) ? "Add Backup Server" : "Edit Backup Server";
        ObsManager.getSystemLogManager().logAdminAction(((com.ixdaria.cbs.SystemInfo) request.getSession().getAttribute("system")).getName(),
            com.ixdaria.obs.www.Util.getRemoteAddr(request), "[" + what + "][" + b.getHostname().trim() + "] " + ((b.getId() == 0) ? "Added" : "Saved") + " backup server \"" + b.getHostname().trim() + "\"");
        return new ActionForward(LIST, true);
    };

    public static final ITrigger<EditBackupServer> cancelTrigger = (action, mapping, form, request, response) -> new ActionForward(LIST, true);

    public static final ITrigger<EditBackupServer> helpTrigger = (action, mapping, form, request, response) -> mapping.findForward("help");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // This check comes first; okTrigger reads the system user's name from the same attribute
        // for its log entry.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward af = super.execute(mapping, form, request, response);
        if (af != null)
        {
            return af;
        }
        // With no id parameter, or an empty one, the form is shown as it is. The query leaves out
        // PASSWORD, so the stored password is not loaded into the form.
        String id = request.getParameter("id");
        if ((id != null) && !"".equals(id))
        {
            EditBackupServerBean b = (EditBackupServerBean) form;
            try (Connection conn = ObsManager.getDbsManager().getConnection();
                PreparedStatement ps = conn.prepareStatement("SELECT ID, HOSTNAME, LOGIN_NAME, SSL_ENABLED, SSL_PORT, HTTP_ENABLED, HTTP_PORT, ENABLED "
                    + "FROM RDR_BACKUP_SERVER WHERE ID = ?"))
            {
                ps.setLong(1, Long.parseLong(id));
                try (ResultSet rs = ps.executeQuery())
                {
                    // An id matching no row leaves the form unchanged.
                    if (rs.next())
                    {
                        b.setId(rs.getLong(1));
                        b.setHostname(rs.getString(2));
                        b.setLoginName(rs.getString(3));
                        b.setSslEnabled("Y".equals(rs.getString(4)));
                        b.setSslPort(rs.getLong(5));
                        b.setHttpEnabled("Y".equals(rs.getString(6)));
                        b.setHttpPort(rs.getLong(7));
                        b.setEnabled("Y".equals(rs.getString(8)));
                    }
                }
            }
            catch (Exception e)
            {
                // A non-numeric id fails in Long.parseLong and is wrapped here, like a database
                // error.
                throw new ServletException("[EditBackupServer.execute] Failed to read the backup server", e);
            }
        }
        return mapping.findForward("success");
    }
}
