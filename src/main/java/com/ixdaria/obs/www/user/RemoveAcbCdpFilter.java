/*
 * Struts action that removes one continuous backup filter from a backup set. It checks the login
 * before entering the try block, then reads the backup set and filter IDs. The target user comes
 * from the session, or for a system session from a username parameter, and access rights are then
 * checked for that user or for the administrator. With write access to continuous backup settings,
 * it removes the filter through dbsMgr.a, passing the form along, and logs any changed record IDs.
 */
package com.ixdaria.obs.www.user;

import com.ixdaria.cbs.bK;
import com.ixdaria.cbs.kD;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.cbs.mR;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.nN;
import com.ixdaria.obs.core.dbs.UserCacheManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obs.core.dbs.admin.SystemLog.Type;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.www.Util;
import com.ixdaria.obs.www.user.bean.EditAcbFilterForm;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant.Privilege;

import java.util.ArrayList;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RemoveAcbCdpFilter extends StrutsAction
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");

        // Done before the try block, so a missing user leads to a logon forward rather than to the
        // catch block, which reads the user's name and owner.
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

        try
        {
            EditAcbFilterForm cdpForm = (EditAcbFilterForm) form;
            // The IDs come from the bSetID and filID request parameters, not from the form.
            String backupSetId = request.getParameter("bSetID");
            String filterId = request.getParameter("filID");

            // A missing ID is logged and ends in the failure forward.
            if (backupSetId == null || filterId == null)
            {
                throw new Exception("Either Backup Set ID or Filter ID is null");
            }

            DbsManager dbsMgr = ObsManager.getDbsManager();
            
            String username = request.getParameter("username");
            // Ordinary users always act on themselves, whatever username was sent. Only a session
            // whose ID matches kD.S() may name another user.
            if (!(kD.S()).equals(session.getId()))
            {
                username = user.getName();
            }
            else if (null != username && !"".equals(username))
            {
                try
                {
                    // If bK.c throws, the username is kept as it was sent.
                    username = bK.c(username);
                }
                catch (Exception e)
                {
                }
            }

            // The lookup uses the session user's owner, even when the username comes from the
            // request.
            User luser = dbsMgr.a(username, true, user.getOwner());
            UserCacheManager cpfManager = ObsManager.getUserCacheManager();
            if (!(kD.S()).equals(session.getId()))
            {
                if (!canAccessAcbCdpFilter(request, cpfManager.l(luser.getLongLoginName())))
                {
                    return getActionForward(mapping, "userCannotAccess", request, response);
                }
            }
            else if (session.getAttribute("system") != null)
            {
                Admin system = (Admin) session.getAttribute("system");
                com.ixdaria.afc.cpf.User cpfLUser = cpfManager.l(system.getName());
                if ("non_admin".equalsIgnoreCase(system.getUsrRole()) || 
                        !(Util.canAccess(request, cpfLUser, "OBS-MM-10003", "read") && 
                                canAccessAcbCdpFilter(request, cpfLUser)))
                {
                    return getActionForward(mapping, "systemCannotAccess", request, response);
                }
            }
            
            // Without write access the action still returns the success forward, with nothing
            // removed.
            if (Util.isUpdatable(session, Privilege.ContinuousBackupSettings, PrivilegeConstant.Mode.WRITE))
            {
                ArrayList recIdList = new ArrayList<>();

                dbsMgr.a(cdpForm, luser, backupSetId, filterId, recIdList);
                
                String bsName = mR.a(backupSetId, luser);

                // The log entry is written only when the removal reported at least one changed
                // record ID.
                if (recIdList.size() > 0)
                {
                    ObsManager.getSystemLogManager()
                            .a("RemoveAcbCdpFilter", user.getName(),
                               Util.getRemoteAddr(request), bsName, recIdList, user.getOwner(), Type.GUIConfigError);
                }
            }

            return getActionForward(mapping, "success", request, response);
        }
        catch (Exception e)
        {
            String u = nN.d(user.getName(), user.getOwner());
            ObsManager.getSystemLogManager()
                    .a(e, u, "", Type.GUIConfigError);
            return getActionForward(mapping, "failure", request, response);
        }

    }
    
    private boolean canAccessAcbCdpFilter(HttpServletRequest request, com.ixdaria.afc.cpf.User luser)
    {
        // Requires OBS-BS-10001 read plus both read and write on OBS-BS-10029. The && chain fails
        // at the first missing right.
        return Util.canAccess(request, luser, "OBS-BS-10001", "read") && 
                Util.canAccess(request, luser, "OBS-BS-10029", "read") &&  
                Util.canAccess(request, luser, "OBS-BS-10029", "write");
    }
}
