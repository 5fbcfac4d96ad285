package com.ixdaria.cbs.user;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.LogonBean;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cloud.SessionManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsException;
import com.ixdaria.obs.www.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Backup user sign-in: on success the account is kept in the session as "user"; an unknown name, a
 * wrong password, a suspended account or one whose policy keeps it out of the web console goes back
 * to the sign-in page.
 */
public class Logon extends StrutsAction<Logon>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        LogonBean bean = (LogonBean) form;
        // Without a login name nothing was submitted, so the sign-in page is shown.
        if (bean.getLoginName() == null)
        {
            return getActionForward(mapping, "user-logon", request, response);
        }
        String pwd = bean.getPassword();
        // The password is taken out of the form so it is not sent back to the page.
        bean.setPassword(null);
        User user;
        try
        {
            user = ObsManager.getUserCacheManager().authenticateWebConsole(bean.getLoginName(), pwd);
        }
        catch (DbsException e)
        {
            // Every refused sign-in is logged with the name and the remote address.
            ObsManager.getDbsManager().addSystemLog("SystemError", bean.getLoginName(), Util.getRemoteAddr(request), e.getMessage());
            // Only a web-login denial gets its own message. Any other failure reads as a wrong
            // password.
            request.setAttribute("logonError", (e instanceof com.ixdaria.obs.core.dbs.UserWebLoginDeniedException) ? "jsp.logon.WebLoginDenied"
                : "jsp.logon.IncorrectPassword");
            return getActionForward(mapping, "failure", request, response);
        }
        // On success the old session and all its attributes are dropped, and the user gets a new
        // session id.
        request.getSession().invalidate();
        HttpSession session = request.getSession(true);
        session.setAttribute("user", user);
        // Bound only after the user is in the new session.
        SessionManager.bindSession(session);
        return getActionForward(mapping, "success", request, response);
    }
}
