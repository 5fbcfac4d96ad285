/*
 * Removes a selected source from a backup set by relaying the request to the JSON API at
 * /api/json/RemoveAcbSelectSrc.do instead of editing the settings itself. After the logon check it
 * requires write access to backup-source settings, marks the form's src section, and sends the
 * BackupSetID and Src parameters together with the session user and privileges. An Error status
 * from the API, or any exception, is logged as a GUI configuration error and returns failure; any
 * other status returns success.
 */
package com.ixdaria.obs.www.user;

import com.ixdaria.cbs.kD;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.cbs.nN;
import com.ixdaria.obs.www.ContextListener;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.www.Util;
import com.ixdaria.obs.www.user.bean.EditAcbBackupSetForm;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant.Mode;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant.Privilege;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

public class RemoveAcbSelectSrc extends StrutsAction
{
	public ActionForward execute(ActionMapping m, ActionForm form, HttpServletRequest req, HttpServletResponse resp)
	{
		HttpSession session = req.getSession();
		String defaultUser = (String) session.getAttribute("defaultUser");
		com.ixdaria.obs.core.cxp.User user = null;
		try
		{
			user = (com.ixdaria.obs.core.cxp.User) session.getAttribute("user");

			// System sessions, whose id equals kD.S(), need both a user and a system attribute;
			// other sessions need only a user.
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

			if (!Util.isUpdatable(session, Privilege.SourceSettingsBackupSource, Mode.WRITE))
			{
				// A denied session, system or user, goes to systemCannotAccess before the form or
				// the API is touched.
				return (getActionForward(m, "systemCannotAccess", req, resp));
			}

			// set the JSP content
			((EditAcbBackupSetForm) form).setDiv("src");
			// set the JSONObject request parameter
			JSONObject jsonReq = Util.getJSONReqParam(null, null, user, req);
			// set the requesting parameters
			jsonReq.put("BackupSetID", req.getParameter("BackupSetID"));
			jsonReq.put("Src", req.getParameter("Src"));
			if (null != defaultUser)
			{
				// A defaultUser value other than "true" is ignored, so the API then gets no
				// DefaultUser field.
				if ("true".equals(defaultUser))
				{
					jsonReq.put("DefaultUser", "true");
				}
			}
			// set the user privilege for the JSON
			Util.setPrivileges(jsonReq, session);

			// get the JSON Response
			JSONObject jsonResp = Util.getJSONResponse(ContextListener.getServletContext(), req, resp, jsonReq, "/api/json/RemoveAcbSelectSrc.do");
			if (jsonResp.getString("Status").equals("Error"))
			{
				// The API's Message becomes an Exception so this error is logged the same way as a
				// thrown one, while the caller still gets the plain failure forward.
				String userString = nN.d(user.getName(), user.getOwner());
				// SECURITY LOG
				ObsManager.getSystemLogManager().a(new Exception(jsonResp.getString("Message")), userString, "", com.ixdaria.obs.core.dbs.admin.SystemLog.Type.GUIConfigError);

				return (getActionForward(m, "failure", req, resp));
			}
			else
			{
				return (getActionForward(m, "success", req, resp));
			}
		}
		catch (Exception e)
		{
			String userString = nN.d(user.getName(), user.getOwner());
			// SECURITY LOG
			ObsManager.getSystemLogManager().a(e, userString, "", com.ixdaria.obs.core.dbs.admin.SystemLog.Type.GUIConfigError);

			return (getActionForward(m, "failure", req, resp));
		}
	}

	private boolean canAccessAcbSelectSrc(HttpServletRequest req, com.ixdaria.afc.cpf.User usr)
	{
		if (!Util.canAccess(req, usr, "OBS-BS-10001", "read"))
		{
			return false;
		}

		if (!Util.canAccess(req, usr, "OBS-BS-10013", "read"))
		{
			return false;
		}

		if (!Util.canAccess(req, usr, "OBS-BS-10013", "write"))
		{
			return false;
		}

		return true;
	}
}
