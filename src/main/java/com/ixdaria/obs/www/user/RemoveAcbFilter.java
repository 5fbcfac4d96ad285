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
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.www.Util;
import com.ixdaria.obs.www.user.bean.EditAcbBackupSetForm;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant.Mode;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant.Privilege;

import java.util.ArrayList;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that removes a filter from a backup set, either the user's own set or a default or
 * global filter edited by an admin.
 */
public class RemoveAcbFilter extends StrutsAction
{
	public ActionForward execute(ActionMapping m, ActionForm form, HttpServletRequest req, HttpServletResponse resp)
	{
		HttpSession session = req.getSession();
		String defaultUser = (String) session.getAttribute("defaultUser");
		String defaultFilterUser = (String) session.getAttribute("defaultFilterUser");
		com.ixdaria.obs.core.cxp.User user = null;
		// Stays empty unless the system session belongs to someone other than the configured
		// system account.
		String adminName = "";
		try
		{
			user = (com.ixdaria.obs.core.cxp.User) session.getAttribute("user");

			if (!kD.S().equals(session.getId()))
			{
				// this is a user session
				if (null == user)
				{
					return (getActionForward(m, "user-logon", req, resp));
				}
			}
			// not a user session, check the system one
			else
			{
				if ((null == user) || (null == session.getAttribute("system")))
				{
					return (getActionForward(m, "system-logon", req, resp));
				}

				Admin nhtemp = (Admin) session.getAttribute("system");
				if (null != nhtemp)
				{
					// if the system user name is not as same as set in the config
					// or
					// the system password is not same as the one set in the config
					// this is a admin session
					if ((!nhtemp.getName().equals(kD.aV().getSystemUser()))
							|| (!StringUtil.e(nhtemp.getPwd()).equals(kD.aV().getSystemPwd())))
					{
						adminName = nhtemp.getName();
					}
				}
			}

			// set the JSP form content
			((EditAcbBackupSetForm) form).setDiv("filter");

			String sBackupSetID = req.getParameter("BackupSetID");
			String sFilterID = req.getParameter("filID");

			// Both ids are required; a missing one goes through the catch block and ends in
			// "failure".
			if ((null == sBackupSetID) || (null == sFilterID))
			{
				throw new Exception("Either Backup Set ID or Filter ID is null");
			}

			// Get DBS manager
			DbsManager systemConfig = ObsManager.getDbsManager();

			// Now get the User object

			String ln = user.getName();

			User forUser;

			// The session user is reloaded from the DBS only for ordinary users; for default or
			// global filter editing the session object is used as it stands.
			if ((null == defaultUser) && (null == defaultFilterUser))
			{
				// Only logged in as user, we can get the user object here

				forUser = systemConfig.a(ln, true, user.getOwner());

			}
			else
			{
				forUser = user;
			}

			// now get the User Manager to check authentication
			UserCacheManager userMgr = ObsManager.getUserCacheManager();
			// bypass this part checking if the session is a system-class session
			if (!kD.S().equals(session.getId()))
			{
				if (!this.canAccessAcbFilter(req, userMgr.l(forUser.getLongLoginName())))
				{
					return getActionForward(m, "userCannotAccess", req, resp);
				}
			}
			// session is from system, do the admin checking
			else if (null != session.getAttribute("system"))
			{
				Admin system = (Admin) session.getAttribute("system");
				// get the system user login name for check only
				com.ixdaria.afc.cpf.User cpfSystem = userMgr.l(system.getName());
				if ((!"non_admin".equalsIgnoreCase(system.getUsrRole()))
						&& (Util.canAccess(req, cpfSystem, "OBS-MM-10003", "read")))
				{
					// this is an administrator, check the privileges
					if (!this.canAccessAcbFilter(req, cpfSystem))
					{
						return getActionForward(m, "systemCannotAccess", req, resp);
					}
				}
				else
				{
					return getActionForward(m, "systemCannotAccess", req, resp);
				}
			}

			if (Util.isUpdatable(session, Privilege.SourceSettingsFilter, Mode.WRITE))
			{
				// Is Updatable

				// Invoke the DBS API with the parameters and the user bind to this session
				ArrayList<String> modifyLog = new ArrayList<String>();
				String sFilterName = systemConfig.j(forUser, sBackupSetID, sFilterID, modifyLog);

				String bsName = mR.a(sBackupSetID, forUser);

				// SECURITY LOG
				if (null != defaultUser)
				{
					ObsManager.getSystemLogManager().a(adminName, "[Remove Filter][" + bsName + "] Removed filter \"" + sFilterName + "\"");
				}
				else
				{
					if (modifyLog.size() > 0)
					{
						ObsManager.getSystemLogManager().a(
								"RemoveAcbFilter",
								user.getName(),
								Util.getRemoteAddr(req),
								bsName,
								modifyLog,
								user.getOwner(),
								com.ixdaria.obs.core.dbs.admin.SystemLog.Type.GUIConfigInfo);
					}
				}
			}

			// return success
			if (null != defaultFilterUser)
			{
				return (getActionForward(m, "defaultGlobalFilter", req, resp));
			}
			else
			{
				return (getActionForward(m, "success", req, resp));
			}
		}
		catch (Exception e)
		{
			// user can be null here if reading the session attribute failed.
			String userString = nN.d(user.getName(), user.getOwner());
			// SECURITY LOG
			ObsManager.getSystemLogManager().a(e, userString, "", com.ixdaria.obs.core.dbs.admin.SystemLog.Type.GUIConfigError);

			return (getActionForward(m, "failure", req, resp));
		}
	}

	/**
	 * Requires read on OBS-BS-10001 plus read and write on OBS-BS-10023.
	 */
	private boolean canAccessAcbFilter(HttpServletRequest req, com.ixdaria.afc.cpf.User usr)
	{
		if (!Util.canAccess(req, usr, "OBS-BS-10001", "read"))
		{
			return false;
		}

		if (!Util.canAccess(req, usr, "OBS-BS-10023", "read"))
		{
			return false;
		}

		if (!Util.canAccess(req, usr, "OBS-BS-10023", "write"))
		{
			return false;
		}

		return true;
	}
}
