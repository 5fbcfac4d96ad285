package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListPage;
import com.ixdaria.atl.jsp.ListTable;

import org.apache.struts.action.ActionForward;

/**
 * Struts action of the replication receivers list (ListReceiversBean, the rows of RPS_RECEIVER) for
 * a signed-in system user: CREATE_ROW_TRIGGER opens the edit page of a new receiver (NewReceiver),
 * DELETE_ROW_TRIGGER removes the receivers (and their IP ranges and user home mappings) whose ids the parameter id names.
 * The page then shows the list ("success").
 */
public class ListReceivers extends ListPage<ListReceivers>
{
    public static final ITrigger<ListReceivers> CREATE_ROW_TRIGGER = (action, mapping, form, request, response) ->
        new ActionForward("/rps/config/receiver/NewReceiver.do", true);

    /**
     * Deletes the IP ranges and home mappings by RECEIVER_ID before the receiver row, so no
     * remaining row refers to a removed id. Returning null keeps the request on the list.
     */
    public static final ITrigger<ListReceivers> DELETE_ROW_TRIGGER = (action, mapping, form, request, response) ->
    {
        ListTable.deleteRows(request, "DELETE FROM RPS_IP_RESTRICTION WHERE RECEIVER_ID = ?");
        ListTable.deleteRows(request, "DELETE FROM RPS_HOME_MAPPING WHERE RECEIVER_ID = ?");
        ListTable.deleteRows(request, "DELETE FROM RPS_RECEIVER WHERE ID = ?");
        return null;
    };
}
