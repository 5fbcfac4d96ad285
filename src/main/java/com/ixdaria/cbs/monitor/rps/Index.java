/*
 * Struts action for the three-tab page described by IndexBean. It admits only a session Admin
 * whose role check passes, picks the right-hand button set for the page bean, and hands the
 * request to the inherited tab dispatcher. Outcomes map to forwards: no admin goes to
 * system-logon, an AtlException goes to failure, a forward returned by the dispatcher is passed
 * through, and anything else goes to success. The two static triggers are what the bean's Cancel
 * and Help buttons fire.
 */
package com.ixdaria.cbs.monitor.rps;

import com.ixdaria.atl.jsp.AtlException;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.help.HelpManager;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Index extends EditTabs<Index> implements IConstant
{
	/**
	 * Cancel calls the inherited executeNAddHeader with the URL of the parent INDEX action and the
	 * name "ajaxCancel"; both button sets in IndexBean share this one trigger instance.
	 */
	public static final ITrigger<Index> CANCEL_TRIGGER = (action, mapping, form, request, response) -> executeNAddHeader(request, response, IConstant$ParentAction.INDEX.getUrl(), "ajaxCancel");

    /**
     *  Trigger of the Help button; does nothing on the server.
     */
    public static ITrigger<Index> HELP_TRIGGER = (action, mapping, form, request, response) -> { return null; };

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {

        HttpSession session = request.getSession();

        //From System Session

        Admin sys = (Admin) session.getAttribute("system");

        // A missing session attribute and an Admin without the admin role are treated alike; the
        // check runs before the form is touched, so a rejected request changes no bean state.
        if (sys == null || !sys.isAdminRole()) return getActionForward(mapping, "system-logon", request, response);

        IndexBean fm = (IndexBean)form;
        // Chosen on every request before dispatch, so the bean carries the button set matching the
        // current help setting whichever forward is picked below.
        setRightButtons(request, fm);

        try
        {
            ActionForward forward = getActionForward(this, fm, mapping, request, response);

            // A forward produced during dispatch wins over the default success page; otherwise
            // control falls through to success.
            if (isForward(forward)) return forward;
        }
        catch (AtlException e)
        {
            // Any AtlException from dispatch ends on the failure forward; the exception itself is
            // not passed on.
            return getActionForward(mapping, "failure", request, response);
        }

        return getActionForward(mapping, "success", request, response);
   }

    /**
     * Sets right buttons based on {@link HelpManager#isShowHelp(HttpServletRequest)}.
     * 
     * @param request The {@link HttpServletRequest} object.
     * @param fm The {@link IndexBean} object.
     */
    private void setRightButtons(HttpServletRequest request, IndexBean fm)
    {
        if (HelpManager.isShowHelp(request))
            fm.setRightButtons(IndexBean.RIGHT_BUTTONS);
        else
            fm.setRightButtons(IndexBean.RIGHT_BUTTONS_NO_HELP);
    }
}
