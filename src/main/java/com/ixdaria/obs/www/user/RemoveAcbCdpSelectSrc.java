package com.ixdaria.obs.www.user;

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
 * Struts action that removes a selected source from a backup set's continuous backup settings,
 * going straight to the DBS manager instead of the JSON API.
 */
public class RemoveAcbCdpSelectSrc extends StrutsAction
{
	public ActionForward execute(ActionMapping m, ActionForm form, HttpServletRequest req, HttpServletResponse resp)
	{
		HttpSession session = req.getSession();
		com.ixdaria.obs.core.cxp.User user = (com.ixdaria.obs.core.cxp.User) session.getAttribute("user");

		// A session whose id equals kD.S() is treated as the system session; it needs both a
		// "user" and a "system" attribute, while any other session needs only "user".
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
		}

		// Any exception below, including a null parameter reaching the DBS call, is logged and
		// sent to "failure" rather than thrown.
		try
		{
			// Get the request variables.
			String backupSetId = req.getParameter("bsID");
			String src = req.getParameter("src");

			// Get DBS manager
			DbsManager systemConfig = ObsManager.getDbsManager();

			// Now get the User object bound to this session
			com.ixdaria.obs.core.cxp.User forUser = systemConfig.a(user.getName(), true, user.getOwner());

			// now get the User Manager to check authentication
			UserCacheManager userMgr = ObsManager.getUserCacheManager();
			// bypass this part checking if the session is a system-class session
			if (!kD.S().equals(session.getId()))
			{
				// In a user session the privileges are checked against the login that owns the
				// backup set.
				if (!this.canAccessAcbCdpSelectSrc(req, userMgr.l(forUser.getLongLoginName())))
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
				// A system session passes only when its role is not "non_admin", it can read
				// OBS-MM-10003, and it also holds the backup set privileges.
				if ((!"non_admin".equalsIgnoreCase(system.getUsrRole()))
						&& (Util.canAccess(req, cpfSystem, "OBS-MM-10003", "read")))
				{
					// this is an administrator, check the privileges
					if (!this.canAccessAcbCdpSelectSrc(req, cpfSystem))
					{
						return getActionForward(m, "systemCannotAccess", req, resp);
					}
				}
				else
				{
					return getActionForward(m, "systemCannotAccess", req, resp);
				}
			}

			// Without write access the removal is skipped quietly and the request still ends in
			// "success".
			if (Util.isUpdatable(session, Privilege.ContinuousBackupSettings, Mode.WRITE))
			{
				// Invoke the DBS API with the parameters and the user bind to this session
				ArrayList<String> modifyLog = new ArrayList<String>();
				systemConfig.h(forUser, backupSetId, src, modifyLog);

				String bsName = mR.a(backupSetId, forUser);
				// SECURITY LOG
				if (modifyLog.size() > 0)
				{
					ObsManager.getSystemLogManager().a(
							"RemoveAcbCdpSelectedSource",
							forUser.getName(),
							Util.getRemoteAddr(req),
							bsName,
							modifyLog,
							forUser.getOwner(),
							com.ixdaria.obs.core.dbs.admin.SystemLog.Type.GUIConfigError);
				}
			}

			// return success
			return (getActionForward(m, "success", req, resp));
		}
		catch (Exception e)
		{
			// user is always non-null here, since the logon checks returned before the try block.
			String userString = nN.d(user.getName(), user.getOwner());
			// SECURITY LOG
			ObsManager.getSystemLogManager().a(e, userString, "", com.ixdaria.obs.core.dbs.admin.SystemLog.Type.GUIConfigError);

			return (getActionForward(m, "failure", req, resp));
		}
	}

	/**
	 * All three checks must pass: read on OBS-BS-10001, then read and write on OBS-BS-10029.
	 */
	private boolean canAccessAcbCdpSelectSrc(HttpServletRequest req, com.ixdaria.afc.cpf.User usr)
	{
		if (!Util.canAccess(req, usr, "OBS-BS-10001", "read"))
		{
			return false;
		}

		if (!Util.canAccess(req, usr, "OBS-BS-10029", "read"))
		{
			return false;
		}

		if (!Util.canAccess(req, usr, "OBS-BS-10029", "write"))
		{
			return false;
		}

		return true;
	}
}
