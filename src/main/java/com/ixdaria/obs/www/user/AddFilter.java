/*
 * Struts action behind the web form that adds a filter to a backup set. After checking the login
 * and the write privilege for source filter settings, it builds a JSON request from the form, the
 * session flags and the privileges. It sends that request to the internal /api/json/AddFilter.do
 * endpoint and maps the returned status to a forward. An Error status is rethrown as an exception,
 * so it is logged and sent to the failure forward like any other error. On success the form is
 * flagged to close.
 */
package com.ixdaria.obs.www.user;

import com.ixdaria.cbs.kD;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.nN;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.admin.SystemLog.Type;
import com.ixdaria.obs.www.ContextListener;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.www.Util;
import com.ixdaria.obs.www.user.bean.EditFilterForm;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant.Privilege;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

public class AddFilter extends StrutsAction
{
    
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        
        String def_user = (String) session.getAttribute("defaultUser");
        
        String filterUser = (String) session.getAttribute("defaultFilterUser");
        
        Admin system = (Admin) session.getAttribute("system");

        User user = null;

        try
        {
            user = (User) session.getAttribute("user");

            // When the session ID differs from kD.S(), only a user object is required. When it
            // matches, both a user and a system object must be present. Each case has its own
            // logon forward.
            if (!(kD.S()).equals(session.getId()))
            {
                if (user == null)
                {
                    return getActionForward(mapping, "user-logon", request, response);
                }
            }
            else
            {
                if (user == null || session.getAttribute("system") == null)
                {
                    return getActionForward(mapping, "system-logon", request, response);
                }
            }

            // Missing write access is not treated as an error: the action returns the success
            // forward without adding anything.
            if (!Util.isUpdatable(session, Privilege.SourceSettingsFilter, PrivilegeConstant.Mode.WRITE))
            {
                return getActionForward(mapping, "success", request, response);
            }

            EditFilterForm efForm = (EditFilterForm) form;
            // The form is kept in the session under the name menuform.
            session.setAttribute("menuform", efForm);

            JSONObject joParam = Util.getJSONReqParam(efForm, system, user, request);
            
            // Each session flag is passed on as the string "true" only when its session value is
            // exactly "true".
            if (def_user != null && def_user.equals("true"))
               joParam.put("DefaultUser", "true");
            
            if (filterUser != null && filterUser.equals("true"))
                joParam.put("DefaultFilterUser", "true");
            
            // Must run before the JSON call below, because that call sends joParam exactly as it
            // has been built at this point.
            Util.setPrivileges(joParam, session);

            JSONObject joResult = Util.getJSONResponse(ContextListener.getServletContext(), request, response, joParam, "/api/json/AddFilter.do");

            if (joResult.getString("Status")
                    .equals("Error"))
            {
                throw new Exception(joResult.getString("Message"));
            }

            efForm.setCloseForm(true);

            return getActionForward(mapping, "success", request, response);
        }
        catch (Exception e)
        {
            // Errors are logged under an identifier built by nN.d from the user's name and owner,
            // tagged as a GUI configuration error.
            String u = nN.d(user.getName(), user.getOwner());
            ObsManager.getSystemLogManager()
                    .a(e, u, "", Type.GUIConfigError);
            return getActionForward(mapping, "failure", request, response);
        }
    }

}
