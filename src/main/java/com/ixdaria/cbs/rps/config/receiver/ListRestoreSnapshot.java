/*
 * Builds the snapshot list from disk rather than from a stored table: for each receiver login in
 * RPS_RECEIVER it lists the snapshot folders in that receiver's home and passes the login and
 * snapshot pairs to RestoreSnapshot.load, which puts them into an in-memory table for the page to
 * read.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the snapshots of the replication receivers (ListRestoreSnapshotBean) for a
 * signed-in system user: each receiver's snapshot folders (RestoreSnapshot), each opening the restore
 * of that snapshot.
 */
public class ListRestoreSnapshot extends EditTabs<ListRestoreSnapshot>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ArrayList<String[]> snapshots = new ArrayList<String[]>();
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery("SELECT LOGIN_NAME FROM RPS_RECEIVER ORDER BY LOGIN_NAME"))
        {
            while (rs.next())
            {
                File home = RestoreSnapshot.receiverHome(rs.getString(1));
                // A login with no home folder adds no rows. Folder names come sorted, so rows go
                // by login then snapshot, and load numbers them from 1: login a with s1 and s2 and
                // login b with s1 give 1 a s1, 2 a s2, 3 b s1.
                for (String snapshot : (home == null) ? new ArrayList<String>() : RestoreSnapshot.names(home))
                {
                    snapshots.add(new String[] {rs.getString(1), snapshot});
                }
            }
            // The table and column names here must match those RestoreSnapshotView reads.
            RestoreSnapshot.load((ListRestoreSnapshotBean) form, "RestoreSnapshot", snapshots, "RECEIVER", "SNAPSHOT");
        }
        catch (Exception e)
        {
            throw new ServletException("[ListRestoreSnapshot.execute] Failed to list the snapshots", e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
