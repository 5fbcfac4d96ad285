package com.ixdaria.cbs.system.advanced;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListPage;
import com.ixdaria.atl.jsp.ListTable;

import org.apache.struts.action.ActionForward;

/**
 * Struts action of the advanced system settings page (IndexBean, "ShowAdvancedIndexBean"). Its
 * buttons go back to the page ("success"); Cancel first drops the edited values, Help shows the
 * help page ("help").
 */
public class Index extends ListPage<Index>
{
    /**
     * Save only returns to the page; nothing is stored by this trigger.
     */
    public static final ITrigger<Index> SAVE_ACTION = (action, mapping, form, request, response) -> mapping.findForward("success");

    public static final ITrigger<Index> CANCEL_ACTION = (action, mapping, form, request, response) ->
    {
        // Removing the session bean drops the unsaved edits, so the next display doesn't show
        // them.
        request.getSession().removeAttribute(IndexBean.SHOW_ADVANCED_INDEX_BEAN);
        return mapping.findForward("success");
    };

    public static final ITrigger<Index> HELP_ACTION = (action, mapping, form, request, response) -> mapping.findForward("help");

    /**
     * The debug options list (ListDebugsBean): opens the edit page of a new debug option.
     */
    public static final ITrigger<Index> createTrigger = (action, mapping, form, request, response) ->
        new ActionForward("/system/advanced/debug/editDebug.do", true);

    /**
     * The debug options list: removes the options whose ids the parameter id names.
     */
    public static final ITrigger<Index> deleteTrigger = (action, mapping, form, request, response) ->
    {
        // The NAME condition limits removal to debug settings even when an id names another
        // SETTING row.
        ListTable.deleteRows(request, "DELETE FROM SETTING WHERE ROWID = ? AND NAME LIKE 'debug.%'");
        return null;
    };

    /**
     * The allowed IP list (ListAllowedIPOnServerBean): opens the edit page of a new IP range.
     */
    public static final ITrigger<Index> createAllowedIPTrigger = (action, mapping, form, request, response) ->
        new ActionForward("/system/advanced/allowedIP/editAllowedIPOnServer.do", true);

    /**
     * The allowed IP list: removes the ranges whose ids the parameter id names.
     */
    public static final ITrigger<Index> deleteAllowedIPTrigger = (action, mapping, form, request, response) ->
    {
        // Removes by ID alone, with no further condition.
        ListTable.deleteRows(request, "DELETE FROM ALLOWED_IP_ON_SERVER WHERE ID = ?");
        return null;
    };
}
