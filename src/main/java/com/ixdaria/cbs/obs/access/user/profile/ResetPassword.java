/*
 * Lets a system user set a new password for the backup user named by the bean's uid. execute
 * forwards to "system-logon" when there is no "system" session attribute, then the base class
 * handles the button. The save trigger validates the password, writes it, drops the user's cache
 * entry, logs the change and switches the right-hand buttons to the help set. Both password fields
 * are cleared on every path.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user resets a backup user's password (the bean's uid is the login name); one
 * shorter than the user's policy allows is refused.
 */
public class ResetPassword extends EditTabs<ResetPassword>
{
    public static final ITrigger<ResetPassword> ACTION_SAVE = (action, mapping, form, request, response) ->
    {
        ResetPasswordBean bean = (ResetPasswordBean) form;
        // The user is looked up first only for the policy check and the change log. It is null
        // when no user has this login name.
        com.ixdaria.obs.core.cxp.User user = ObsManager.getDbsManager().getUser(bean.getUid());
        if ((bean.getPassword() == null) || "".equals(bean.getPassword()))
        {
            bean.setErrorMessage("jsp.obs.access.user.userProfile.password.Empty");
        }
        else if (!bean.getPassword().equals(bean.getRetypePassword()))
        {
            bean.setErrorMessage("jsp.obs.access.user.userProfile.password.NotMatch");
        }
        else if ((user != null) && (bean.getPassword().length() < com.ixdaria.cbs.core.pol.UserPolicy.getPolicy(user, false).getMinPasswordLength()))
        {
            bean.setErrorMessage("jsp.obs.access.user.userProfile.password.TooShort");
        }
        else if (!ObsManager.getDbsManager().updateUserPwd(bean.getUid(), bean.getPassword()))
        {
            // This is reached when updateUserPwd returns false. When no user was found, the policy
            // length check above is skipped, so an unknown uid ends here.
            bean.setErrorMessage("jsp.obs.access.user.NoSuchUser");
        }
        else
        {
            ObsManager.getUserCacheManager().invalidate(bean.getUid());
            com.ixdaria.cbs.obs.access.user.EditUser.logChange(request, "ResetPassword", user, java.util.Collections.singletonList("Password reset"));
            // Clears any earlier message. resetOK and the help-only buttons mark the reset as
            // done.
            bean.setErrorMessage("");
            bean.setResetOK(true);
            bean.setRightButtons(ResetPasswordBean.RIGHT_BUTTONS_HELP);
        }
        // Both fields are emptied whatever the outcome, so the entered password is never echoed
        // back.
        bean.setPassword("");
        bean.setRetypePassword("");
        return null;
    };

    public static final ITrigger<ResetPassword> ACTION_CANCEL = (action, mapping, form, request, response) ->
        getActionForward(mapping, "cancel", request, response);

    public static final ITrigger<ResetPassword> ACTION_HELP = (action, mapping, form, request, response) -> null;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        return (forward != null) ? forward : getActionForward(mapping, "success", request, response);
    }
}
