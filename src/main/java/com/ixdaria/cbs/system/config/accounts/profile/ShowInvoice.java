/*
 * Shows one invoice of the edited system user. It checks the sign-in, lets EditTabs.execute handle
 * the request first, then asks the bean's getInvoice for the "id" parameter and stores the answer
 * for the page. A failure is logged and ends on "failure" with the shop's message. cancelTrigger
 * is the action's one declared trigger.
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.obs.core.CoreServer;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the invoice (request parameter id) of the system user being edited (the
 * session's EditSysUserBean), as the shop answers it ("success"), or the shop's error (request
 * attribute shopError, "failure"); cancelTrigger returns to the
 * system user page.
 */
public class ShowInvoice extends EditTabs<ShowInvoice>
{
    /**
     * Instead of a forward, it calls executeNAddHeader with the system user edit page's URL and
     * "ajaxCancel".
     */
    public static final ITrigger<ShowInvoice> cancelTrigger = (action, mapping, form, request, response) -> executeNAddHeader(request,
        response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxCancel");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // This check comes before the form cast and super.execute, so nothing else runs for a
        // session that is not signed in.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ShowInvoiceBean bean = (ShowInvoiceBean) form;
        // A non-null forward from EditTabs ends the request here, before the shop is asked for the
        // invoice.
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        try
        {
            // The "id" parameter is passed on exactly as the request gives it.
            bean.setInvoice(bean.getInvoice(request, request.getParameter("id")));
        }
        catch (Exception e)
        {
            CoreServer.getSystemLog().logError(e.getMessage(), e, "", "", SystemLog$Type.GUIConfigError);
            // An exception with no message falls back to toString(), so the page always gets some
            // text to show.
            request.setAttribute("shopError", (e.getMessage() == null) ? e.toString() : e.getMessage());
            return getActionForward(mapping, "failure", request, response);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
