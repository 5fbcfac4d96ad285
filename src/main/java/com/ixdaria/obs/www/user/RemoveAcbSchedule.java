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
 * Struts action that removes a schedule from a backup set, including default-user sets edited by
 * an admin.
 */
public class RemoveAcbSchedule extends StrutsAction
{
	public ActionForward execute(ActionMapping m, ActionForm form, HttpServletRequest req, HttpServletResponse resp)
	{
		HttpSession session = req.getSession();
		String defaultUser = (String) session.getAttribute("defaultUser");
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
			((EditAcbBackupSetForm) form).setDiv("sch");

			// get the request variables
			String sBackupSetID = req.getParameter("BackupSetID");
			String sScheduleID = req.getParameter("ID");

			// Both ids are required; a missing one is turned into "failure" through the catch
			// block.
			if ((null == sBackupSetID) || (null == sScheduleID))
			{
				throw new Exception("Either Backup Set ID or Schedule ID is null");
			}

			// Get DBS manager
			DbsManager systemConfig = ObsManager.getDbsManager();

			// Now get the User object
			String ln = user.getName();

			User forUser;
			// Only ordinary users are reloaded from the DBS; a default-user session works on the
			// session's user object.
			if (null == defaultUser)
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
				if (!this.canAccessAcbSchedule(req, userMgr.l(forUser.getLongLoginName())))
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
					if (!this.canAccessAcbSchedule(req, cpfSystem))
					{
						return getActionForward(m, "systemCannotAccess", req, resp);
					}
				}
				else
				{
					return getActionForward(m, "systemCannotAccess", req, resp);
				}
			}

			if (Util.isUpdatable(session, Privilege.BackupScheduleSettings, Mode.WRITE))
			{
				// Is Updatable

				// Invoke the DBS API with the parameters and the user bind to this session
				ArrayList<String> modifyLog = new ArrayList<String>();
				// The last argument is true; the call returns the removed schedule's name, which
				// goes into the log.
				String sScheduleName = systemConfig.a(forUser, sBackupSetID, sScheduleID, modifyLog, true);

				String bsName = mR.a(sBackupSetID, forUser);
				// SECURITY LOG
				if (null != defaultUser)
				{
					ObsManager.getSystemLogManager().a(adminName, "[Remove Schedule][" + bsName + "] Removed schedule \"" + sScheduleName + "\"");
				}
				else
				{
					if (modifyLog.size() > 0)
					{
						ObsManager.getSystemLogManager().a(
								"RemoveAcbSchedule",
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
			return (getActionForward(m, "success", req, resp));
		}
		catch (Exception e)
		{
			String userString = nN.d(user.getName(), user.getOwner());
			// SECURITY LOG
			ObsManager.getSystemLogManager().a(e, userString, "", com.ixdaria.obs.core.dbs.admin.SystemLog.Type.GUIConfigError);

			return (getActionForward(m, "failure", req, resp));
		}
	}

	/**
	 * Requires read on OBS-BS-10001 plus read and write on OBS-BS-10014.
	 */
	private boolean canAccessAcbSchedule(HttpServletRequest req, com.ixdaria.afc.cpf.User usr)
	{
		if (!Util.canAccess(req, usr, "OBS-BS-10001", "read"))
		{
			return false;
		}

		if (!Util.canAccess(req, usr, "OBS-BS-10014", "read"))
		{
			return false;
		}

		if (!Util.canAccess(req, usr, "OBS-BS-10014", "write"))
		{
			return false;
		}

		return true;
	}
}
