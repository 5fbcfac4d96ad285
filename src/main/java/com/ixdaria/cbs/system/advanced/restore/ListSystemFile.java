/*
 * Struts list action for the system file table. getViews supplies rows from SystemFileRow.getRows
 * on the given connection, and execute only picks the page to show. execute needs a system
 * session, else it forwards to logon, and it forwards to success unless something throws.
 */
package com.ixdaria.cbs.system.advanced.restore;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.SystemInfo;
import com.ixdaria.obs.core.ObsServer;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListSystemFile extends ListTable<SystemFileRow> implements IConstant
{
	private String systemName = "";

	@Override
	public ArrayList<SystemFileRow> getViews(Connection conn, HttpServletRequest request)
	{
		return SystemFileRow.getRows(conn);
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		HttpSession session = request.getSession();
		if (session.getAttribute("system") == null)
		{
			return getActionForward(mapping, "system-logon", request, response);
		}

		String action = "";

		try
		{
			SystemInfo sys = (SystemInfo)session.getAttribute("system");
			// action holds the session's name only when it differs from the configured system
			// user, or when its hashed password differs from the stored one; it is used only as
			// context in the error log.
			if (!sys.getName().equals(ObsServer.getConfig().getSystemUser()) || !StringUtil.hashPwd(sys.getPwd()).equals(ObsServer.getConfig().getSystemPwd()))
			{
				action = sys.getName();
			}

			return getActionForward(mapping, "success", request, response);
		}
		catch (Exception e)
		{
			ObsServer.getLogger().logError(e, "", action, SystemLog$Type.GUIConfigError);
		}

		return getActionForward(mapping, "failure", request, response);
	}
}
