/*
 * Lets a backup user change their own password. execute sends a request with no "user" session
 * attribute to the logon forward, then the base class handles the pressed button. The save trigger
 * checks the new password, stores it, refreshes the session's user and reports the outcome through
 * the bean's message. Cancel forwards to "cancel".
 */
package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in backup user changes the password; one shorter than the user's policy allows is refused.
 */
public class EditPassword extends EditTabs<EditPassword>
{
    public static final ITrigger<EditPassword> saveTrigger = (action, mapping, form, request, response) ->
    {
        EditPasswordBean bean = (EditPasswordBean) form;
        User user = (User) request.getSession().getAttribute("user");
        // The checks run in this order and stop at the first one that fails, so a password that is
        // both unconfirmed and too short reports only NotMatch.
        if ((bean.getNewPassword() == null) || "".equals(bean.getNewPassword()))
        {
            bean.setErrorMessage("jsp.obs.access.user.userProfile.password.Empty");
        }
        else if (!bean.getNewPassword().equals(bean.getConfirmPassword()))
        {
            bean.setErrorMessage("jsp.obs.access.user.userProfile.password.NotMatch");
        }
        else if (bean.getNewPassword().length() < com.ixdaria.cbs.core.pol.UserPolicy.getPolicy(user, false).getMinPasswordLength())
        {
            bean.setErrorMessage("jsp.obs.access.user.userProfile.password.TooShort");
        }
        else
        {
            // The cache entry is dropped after the database write so later lookups read the new
            // password. The session attribute is then replaced with the reloaded user, so this
            // session holds the updated record.
            ObsManager.getDbsManager().updateUserPwd(user.getName(), bean.getNewPassword());
            ObsManager.getUserCacheManager().invalidate(user.getName());
            request.getSession().setAttribute("user", ObsManager.getDbsManager().getUser(user.getName()));
            // On success the message field carries the Changed notice, not an error.
            bean.setErrorMessage("jsp.obs.access.user.userProfile.password.Changed");
        }
        // This runs on every path, so neither password field is sent back to the page.
        bean.resetPasswords();
        return null;
    };

    public static final ITrigger<EditPassword> cancelTrigger = (action, mapping, form, request, response) ->
        getActionForward(mapping, "cancel", request, response);

    public static final ITrigger<EditPassword> helpTrigger = (action, mapping, form, request, response) -> null;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("user") == null)
        {
            return getActionForward(mapping, "user-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        return (forward != null) ? forward : getActionForward(mapping, "success", request, response);
    }
}
