/*
 * Struts action that removes one allowed IP entry from a backup set. After the login check it
 * resolves the target user. Then, depending on whether the session ID matches kD.S(), it checks
 * either the user's or the system administrator's access rights through the user cache manager,
 * and each refusal has its own forward. Removal happens only with write access to allowed IP
 * settings. The changed record IDs then decide how the change is logged: as an admin log line
 * listing the IPs when a defaultUser attribute is set, otherwise as an action log entry.
 */
package com.ixdaria.obs.www.user;

import com.ixdaria.afc.util.StringUtil;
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
import com.ixdaria.obs.www.user.bean.EditAcbBackupSetForm;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant.Privilege;

import java.util.ArrayList;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RemoveAcbAllowedIP extends StrutsAction
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();

        String defaultUser = (String) session.getAttribute("defaultUser");

        User user = null;

        try
        {
            user = (User) session.getAttribute("user");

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

            String backupSetId = request.getParameter("BackupSetID");

            String ipId = request.getParameter("ID");
            
            String username = user.getName();
            
            EditAcbBackupSetForm editBackupSetForm = (EditAcbBackupSetForm) form;

            editBackupSetForm.setDiv("ipRestriction");

            DbsManager dbsMgr = ObsManager.getDbsManager();
            // Without a defaultUser attribute, the target user is fetched again through dbsMgr.a
            // by name and owner. With one, the session user object is used directly.
            User luser = null;
            if (null == defaultUser)
            {
                luser = dbsMgr.a(username, true, user.getOwner());
            }
            else
            {
                luser = user;
            }
            
            UserCacheManager cpfManager = ObsManager.getUserCacheManager();
            // An ordinary user session needs all three rights checked by canAccessAcbAllowedIP,
            // looked up by the target user's long login name.
            if (!(kD.S()).equals(session.getId()))
            {
                if (!canAccessAcbAllowedIP(request, cpfManager.l(luser.getLongLoginName())))
                {
                    return getActionForward(mapping, "userCannotAccess", request, response);
                }
            }
            else if (session.getAttribute("system") != null)
            {
                Admin system = (Admin) session.getAttribute("system");
                com.ixdaria.afc.cpf.User cpfLUser = cpfManager.l(system.getName());
                // A system session is refused when its role equals non_admin, compared
                // case-insensitively. It is also refused when it lacks OBS-MM-10003 read or any of
                // the three allowed IP rights.
                if ("non_admin".equalsIgnoreCase(system.getUsrRole()) || 
                        !(Util.canAccess(request, cpfLUser, "OBS-MM-10003", "read") && 
                                canAccessAcbAllowedIP(request, cpfLUser)))
                {
                    return getActionForward(mapping, "systemCannotAccess", request, response);
                }
            }
            
            // Without write access the request still ends at the success forward, with nothing
            // removed and nothing logged.
            if (Util.isUpdatable(session, Privilege.AllowedIPSettings, PrivilegeConstant.Mode.WRITE))
            {
                ArrayList recIdList = new ArrayList<>();

                dbsMgr.d(luser, backupSetId, ipId, recIdList);
                
                // The backup set name used in both log forms is resolved through mR.a after the
                // removal call.
                String bsName = mR.a(backupSetId, luser);

                if (recIdList.size() > 0)
                {
                    if (defaultUser != null)
                    {
                        String ips = "";
                        // Joins the record IDs with ", " and adds no trailing separator. For
                        // example, [a, b, c] gives "a, b, c".
                        for (int i=0; i<recIdList.size(); i++)
                        {
                            ips += recIdList.get(i);
                            if (i != recIdList.size()-1)
                                ips += ", ";
                        }
                        
                        String loginName = "";
                        Admin system = (Admin) session.getAttribute("system");
                        if (null != system)
                        {
                            // The admin's name is logged unless both the name and StringUtil.e of
                            // the password match the system user and password from kD.aV(). In
                            // that case loginName stays empty.
                            if (!system.getName()
                                       .equals(kD.aV()
                                                            .getSystemUser())
                                    || !StringUtil.e(system.getPwd())
                                                  .equals(kD.aV()
                                                                       .getSystemPwd()))
                            {
                                loginName = system.getName();
                            }
                        
                            // This admin log line is written only when a system object exists. A
                            // defaultUser session without one logs nothing.
                            ObsManager.getSystemLogManager()
                                    .a(loginName, "[Remove Allowed IP][" + bsName + "]" + ips);
                        }
                    }
                    else
                    {
                        ObsManager.getSystemLogManager()
                                .a("RemoveAcbAllowedIP", user.getName(),
                                   Util.getRemoteAddr(request), bsName, recIdList, user.getOwner(), Type.GUIConfigError);
                    }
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
    
    private boolean canAccessAcbAllowedIP(HttpServletRequest request, com.ixdaria.afc.cpf.User luser)
    {
        // All three rights are required: OBS-BS-10001 read, plus both read and write on
        // OBS-BS-10028. The && chain stops at the first missing right.
        return Util.canAccess(request, luser, "OBS-BS-10001", "read") && 
                Util.canAccess(request, luser, "OBS-BS-10028", "read") &&  
                Util.canAccess(request, luser, "OBS-BS-10028", "write");
    }
}
