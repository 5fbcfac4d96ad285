/*
 * Serves the backup users list to a system-user session and holds the two triggers that change
 * users before the list is shown again. Each entry point first checks the session attribute
 * "system". When that attribute is absent, it forwards to system-logon without touching the
 * database. Both triggers report problems through the request attribute "error". They then call
 * the action's own execute, so the page is rebuilt with the state after the change. The rows come
 * from the ListUsersView views that getViews returns.
 */
package com.ixdaria.cbs.obs.access.user;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.cbs.LocaleMessages;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The backup users list of a signed-in system user, and the adding of a backup user (trigger
 * ADD_USER with the request parameters loginName, password and userType; without a login name
 * or password it adds none and says which is missing, and a name in use is refused), and the
 * setting of a user's status (trigger SET_STATUS).
 */
public class ListUsers extends ListTable<ListUsersView>
{
    public static final ITrigger<ListUsers> ADD_USER = new ITrigger<ListUsers>()
    {
        public ActionForward execute(ListUsers action, ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception
        {
            // The trigger repeats the session check. A session without a system user therefore
            // adds nobody, whatever path reaches this code.
            if (request.getSession().getAttribute("system") == null)
            {
                return getActionForward(mapping, "system-logon", request, response);
            }
            String loginName = request.getParameter("loginName");
            String password = request.getParameter("password");
            // The login name is checked first, and a name of only spaces counts as empty. The
            // password is checked without trimming, so a password of "  " is accepted and stored
            // as entered.
            if ((loginName == null) || "".equals(loginName.trim()))
            {
                request.setAttribute("error", LocaleMessages.getMessage(request, "jsp.obs.access.user.LoginNameEmpty"));
            }
            else if ((password == null) || "".equals(password))
            {
                request.setAttribute("error", LocaleMessages.getMessage(request, "jsp.obs.access.user.userProfile.password.Empty"));
            }
            else
            {
                String userType = request.getParameter("userType");
                // The name is trimmed once for the lookup, the insert and the log. For example, "
                // bob " and "bob" both become "bob", and the second of them is refused as
                // existing.
                if (ObsManager.getDbsManager().getUser(loginName.trim()) != null)
                {
                    request.setAttribute("error", "User '" + loginName.trim() + "' already exists");
                    return action.execute(mapping, form, request, response);
                }
                // A missing or empty userType falls back to PAID. Any other value is passed to
                // addUser unchanged.
                String type = (userType == null) || "".equals(userType) ? "PAID" : userType;
                ObsManager.getDbsManager().addUser(loginName.trim(), password, type);
                // The log line records the trimmed name with one change entry, for example
                // Type=PAID.
                EditUser.logChange(request, "AddUser", loginName.trim(), "", Collections.singletonList("Type=" + type));
            }
            return action.execute(mapping, form, request, response);
        }
    };

    /**
     * Sets the status (ENABLE or SUSPENDED) of the backup user loginName; an unknown user or
     * status changes nothing.
     */
    public static final ITrigger<ListUsers> SET_STATUS = new ITrigger<ListUsers>()
    {
        public ActionForward execute(ListUsers action, ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception
        {
            if (request.getSession().getAttribute("system") == null)
            {
                return getActionForward(mapping, "system-logon", request, response);
            }
            try
            {
                ArrayList<String> changes = new ArrayList<String>();
                // Both parameters go to updateUserStatus unchecked. The same changes list is then
                // handed to logChange as it stands after the call.
                ObsManager.getDbsManager().updateUserStatus(request.getParameter("loginName"), request.getParameter("status"), changes, "");
                // The change is logged only when updateUserStatus returns normally. A DbsException
                // skips the log line.
                EditUser.logChange(request, "ModifyUserStatus", request.getParameter("loginName"), "", changes);
            }
            catch (Exception e)
            {
                // updateUserStatus throws its DbsException undeclared
                if (!(e instanceof DbsException))
                {
                    // Only a DbsException becomes the page error, after which the list is still
                    // shown. Every other exception leaves the trigger.
                    throw e;
                }
                request.setAttribute("error", e.getMessage());
            }
            return action.execute(mapping, form, request, response);
        }
    };

    /**
     * The connection and the request are ignored. Every caller gets the views of ListUsersView.
     */
    @Override
    public ArrayList<ListUsersView> getViews(Connection conn, HttpServletRequest request)
    {
        return ListUsersView.getViewList();
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws jakarta.servlet.ServletException
    {
        // The list page also requires a system user in the session. Only then does the inherited
        // ListTable handling run.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        return super.execute(mapping, form, request, response);
    }
}
