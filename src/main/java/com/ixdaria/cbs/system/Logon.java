/*
 * Signs a system user in by checking the posted name and password, then replacing the session with
 * a fresh one that holds the account. The password is dropped from the form bean right after the
 * check, whatever the result. Only after the account is stored in the new session is that session
 * bound and the sign-in logged.
 */
package com.ixdaria.cbs.system;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.LogonBean;
import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cloud.SessionManager;
import com.ixdaria.obs.www.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * System user sign-in: on success the account is kept in the session as "system" and the first
 * page (the system users list) follows; a wrong name or password goes back to the sign-in page.
 */
public class Logon extends StrutsAction<Logon>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        LogonBean bean = (LogonBean) form;
        // A null name means no sign-in was posted, so the sign-in page is shown without an
        // authentication attempt.
        if (bean.getLoginName() == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        Admin admin = AccountAuthenticator.authenticate(bean.getLoginName(), bean.getPassword(), true, Util.getRemoteAddr(request));
        // Cleared before the result is looked at, so the form bean no longer holds the password on
        // either the failure or the success path.
        bean.setPassword(null);
        if (admin == null)
        {
            request.setAttribute("logonError", "jsp.logon.IncorrectPassword");
            return getActionForward(mapping, "failure", request, response);
        }
        // The old session is ended before a new one is created, so the signed-in account gets a
        // new session id and nothing stored before sign-in carries over.
        request.getSession().invalidate();
        HttpSession session = request.getSession(true);
        session.setAttribute("system", admin);
        SessionManager.bindSession(session);
        ObsManager.getDbsManager().addSystemLog("SystemInfo", admin.getName(), Util.getRemoteAddr(request), "System user signed in");
        return getActionForward(mapping, "success", request, response);
    }
}
