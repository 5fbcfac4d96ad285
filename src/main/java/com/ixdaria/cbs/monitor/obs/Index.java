/*
 * Handles requests for the backup and restore monitoring index page. A request without a "system"
 * session attribute is sent to "system-logon". Otherwise the right-side buttons are chosen by
 * whether help is shown, and getActionForward dispatches the pressed trigger on the bean. A
 * forward returned by the trigger is used as is, an AtlException leads to "failure", and
 * everything else ends at "success".
 */
package com.ixdaria.cbs.monitor.obs;

import com.ixdaria.atl.jsp.AtlException;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.help.HelpManager;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Index extends EditTabs<Index> implements IConstant
{
    /**
     * Returns to the parent INDEX URL through executeNAddHeader, passing "ajaxCancel" with it.
     */
    public static final ITrigger<Index> cancelTrigger = (action, mapping, form, request, response) -> executeNAddHeader(request,
                                                                                                                       response,
                                                                                                                       IConstant$ParentAction.INDEX.getUrl(),
                                                                                                                       "ajaxCancel");

    /**
     * Returns null, not a forward. It is not final, but IndexBean copies its value into static
     * button arrays when that class loads, so assigning it later does not change those buttons.
     */
    public static ITrigger<Index> helpTrigger = (action, mapping, form, request, response) -> null;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        // Checked before the form is cast, so a request without a logon never touches the bean.
        if (request.getSession().getAttribute("system") == null)
            return getActionForward(mapping, "system-logon", request, response);

        final IndexBean bean = (IndexBean) form;
        // Runs on every request, because help visibility is read from the request each time.
        setRightButtons(request, bean);

        try
        {
            // Passes this action as the trigger owner, so triggers typed ITrigger<Index> receive
            // it.
            final ActionForward actionForward = getActionForward(this, bean, mapping, request, response);
            if (isForward(actionForward))
                return actionForward;
        }
        catch (AtlException e)
        {
            // Every AtlException maps to "failure", and the exception itself is discarded.
            return getActionForward(mapping, "failure", request, response);
        }

        return getActionForward(mapping, "success", request, response);
    }

    /**
     * Assigns one of two shared static arrays rather than a copy.
     */
    private void setRightButtons(HttpServletRequest request, IndexBean bean)
    {
        if (HelpManager.isShowHelp(request))
            bean.setRightButtons(IndexBean.RIGHT_BUTTONS);
        else
            bean.setRightButtons(IndexBean.RIGHT_BUTTONS_NO_HELP);
    }
}
