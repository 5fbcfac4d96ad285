/*
 * Ends the backup user's session if there is one, and always forwards to the user sign-in page.
 */
package com.ixdaria.cbs.user;

import com.ixdaria.atl.jsp.StrutsAction;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Signs the backup user out and shows the sign-in page.
 */
public class Logout extends StrutsAction<Logout>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        // Asking with false avoids creating a new session only to invalidate it; when there is
        // none, there is nothing to end.
        HttpSession session = request.getSession(false);
        if (session != null)
        {
            session.invalidate();
        }
        return getActionForward(mapping, "user-logon", request, response);
    }
}
