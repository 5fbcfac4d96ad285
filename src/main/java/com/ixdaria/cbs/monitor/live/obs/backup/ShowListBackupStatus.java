/*
 * Serves the list of running backups to a signed-in system user. It loads page 1 of a new
 * ListBackupStatusBean over a database connection and puts that table on the form.
 */
package com.ixdaria.cbs.monitor.live.obs.backup;

import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The live backup status page of a signed-in system user: the backup jobs running now.
 */
public class ShowListBackupStatus extends StrutsAction<ShowListBackupStatus>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // A new table is made per request, so each view shows the jobs as they stand now.
        ListBackupStatusBean table = new ListBackupStatusBean();
        // The connection is closed as soon as loadPage returns; the table is handed to the form
        // only after that.
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            ListTable.loadPage(conn, table, 1);
        }
        ((ShowListBackupStatusBean) form).setBackupStatusTable(table);
        return getActionForward(mapping, "success", request, response);
    }
}
