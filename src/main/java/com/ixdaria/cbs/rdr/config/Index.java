package com.ixdaria.cbs.rdr.config;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListPage;
import com.ixdaria.atl.jsp.ListTable;

import org.apache.struts.action.ActionForward;

/**
 * Struts action of the redirector's backup servers list (ListBackupServersBean, the rows of the
 * RDR_BACKUP_SERVER table) for a signed-in system user: createTrigger opens the edit page of a new
 * backup server, deleteTrigger removes the servers whose ids the parameter id names. The page then
 * shows the list ("success").
 */
public class Index extends ListPage<Index>
{
    /**
     * The edit page opens without an id, so it shows a new backup server.
     */
    public static final ITrigger<Index> createTrigger = (action, mapping, form, request, response) ->
        new ActionForward("/rdr/config/system/EditBackupServer.do", true);

    public static final ITrigger<Index> deleteTrigger = (action, mapping, form, request, response) ->
    {
        // Returning null lets the action go on and show the list again.
        ListTable.deleteRows(request, "DELETE FROM RDR_BACKUP_SERVER WHERE ID = ?");
        return null;
    };
}
