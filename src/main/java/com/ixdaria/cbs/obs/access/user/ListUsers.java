package com.ixdaria.cbs.obs.access.user;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The backup users list of a signed-in system user, and the adding of a backup user (trigger
 * ADD_USER with the request parameters loginName, password and userType; without a login name
 * or password it adds none, and a name in use is refused), and the setting of a user's status
 * (trigger SET_STATUS).
 */
public class ListUsers extends ListTable<ListUsersView>
{
    public static final ITrigger<ListUsers> ADD_USER = new ITrigger<ListUsers>()
    {
        public ActionForward execute(ListUsers action, ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception
        {
            if (request.getSession().getAttribute("system") == null)
            {
                return getActionForward(mapping, "system-logon", request, response);
            }
            String loginName = request.getParameter("loginName");
            String password = request.getParameter("password");
            if ((loginName != null) && !"".equals(loginName.trim()) && (password != null) && !"".equals(password))
            {
                String userType = request.getParameter("userType");
                if (ObsManager.getDbsManager().getUser(loginName.trim()) != null)
                {
                    request.setAttribute("error", "User '" + loginName.trim() + "' already exists");
                    return action.execute(mapping, form, request, response);
                }
                ObsManager.getDbsManager().addUser(loginName.trim(), password, (userType == null) || "".equals(userType) ? "PAID" : userType);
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
                ObsManager.getDbsManager().updateUserStatus(request.getParameter("loginName"), request.getParameter("status"),
                    new ArrayList<String>(), "");
            }
            catch (Exception e)
            {
                // updateUserStatus throws its DbsException undeclared
                if (!(e instanceof DbsException))
                {
                    throw e;
                }
                request.setAttribute("error", e.getMessage());
            }
            return action.execute(mapping, form, request, response);
        }
    };

    @Override
    public ArrayList<ListUsersView> getViews(Connection conn, HttpServletRequest request)
    {
        return ListUsersView.getViewList();
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws jakarta.servlet.ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        return super.execute(mapping, form, request, response);
    }
}
