package com.ixdaria.cbs.system.advanced;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the advanced system settings page (IndexBean, "ShowAdvancedIndexBean"). Its
 * buttons go back to the page ("success"); Cancel first drops the edited values, Help shows the
 * help page ("help").
 */
public class Index extends EditTabs<Index>
{
    public static final ITrigger<Index> SAVE_ACTION = (action, mapping, form, request, response) -> mapping.findForward("success");

    public static final ITrigger<Index> CANCEL_ACTION = (action, mapping, form, request, response) ->
    {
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
        ListTable.deleteRows(request, "DELETE FROM ALLOWED_IP_ON_SERVER WHERE ID = ?");
        return null;
    };

    /**
     * For a signed-in system user: runs the form's trigger; a list form (the debug options) is then
     * loaded and shown ("success").
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        if ((forward != null) || !(form instanceof ListTableBean))
        {
            return forward;
        }
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            ListTable.loadPage(conn, (ListTableBean) form, 1);
        }
        catch (Exception e)
        {
            throw new ServletException("[Index.execute] Failed to load the list", e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
