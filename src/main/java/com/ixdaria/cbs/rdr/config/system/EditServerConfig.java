/*
 * Handles the redirector server configuration page and requires a "system" session attribute;
 * without it the request goes to "system-logon". It first syncs the free trial server choice and
 * the enable-redirector flag between the form bean and the stored settings. It then loads the free
 * trial server options from RDR_BACKUP_SERVER. The request then passes to BasicForm for the page
 * bean and for the nested backup server list, and any non-null forward ends it. Last, any pending
 * call trigger runs after an INSERT privilege check. Any exception is printed and control falls
 * through to a final superclass execute.
 */
package com.ixdaria.cbs.rdr.config.system;

import com.ixdaria.atl.jsp.AtlException;
import com.ixdaria.atl.jsp.BasicForm;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$EditType;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.email.EmailServerSettingView;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.RdrException;
import com.ixdaria.rdr.obc.ServerService;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditServerConfig extends BasicForm implements IConstant
{
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		if (request.getSession().getAttribute("system") == null)
			return getActionForward(mapping, "system-logon", request, response);

		try
		{
			// The free trial server is the setting FreeTrialServer that the clients' GetFreeTrialServer
			// reads: a posted choice is stored, else the stored one is shown; the choices are the
			// redirector's backup servers.
			EditServerConfigBean escb = (EditServerConfigBean) form;
			// The stored value is read before any write, and it is used only when the request
			// carries no freeTrialServer parameter.
			String stored = CoreSettings.getSetting(ServerService.FREE_TRIAL_SERVER);
			// The choice is stored whenever the parameter is present, whatever the HTTP method.
			if (request.getParameter("freeTrialServer") != null)
				ObsManager.getDbsManager().setSetting(ServerService.FREE_TRIAL_SERVER, Long.toString(escb.getFreeTrialServer()));
			else if (stored != null && stored.trim().matches("[0-9]+"))
				escb.setFreeTrialServer(Long.parseLong(stored.trim()));
			// "Enable redirector" (the setting EnableRdr) is stored when the form is posted; not while
			// Active Directory sign-in is on
			if ("POST".equals(request.getMethod()) && escb.isEnableRdr() && "Y".equals(CoreSettings.getSetting("ActiveDirectory.Enable")))
				request.setAttribute("error", new RdrException().getMessage());
			else if ("POST".equals(request.getMethod()))
				ObsManager.getDbsManager().setSetting(ServerService.ENABLE_RDR, escb.isEnableRdr() ? "Y" : "N");
			// EnableRdr is read again after any write, so the checkbox shows what is actually
			// stored, including when the save was refused.
			escb.setEnableRdr("Y".equals(CoreSettings.getSetting(ServerService.ENABLE_RDR)));
			// Try-with-resources closes the ResultSet and the Connection even if reading a row
			// fails.
			try (Connection conn = ObsManager.getDbsManager().getConnection(); ResultSet rs = conn.createStatement().executeQuery("SELECT ID, HOSTNAME FROM RDR_BACKUP_SERVER ORDER BY ID"))
			{
				// Each row becomes an option whose value is the ID and whose label is the
				// HOSTNAME, in ID order. The options are appended to the bean's existing list.
				while (rs.next())
					escb.getFreeTrialServers().add(new SelectOption(rs.getString(1), rs.getString(2)));
			}

			// A non-null forward from the superclass ends the request before the list bean or any
			// trigger is handled.
			ActionForward afExecute = super.execute(mapping, form, request, response);
			if (afExecute != null)
				return afExecute;

			// The nested list bean may be null; in that case its pass is skipped.
			ListBackupServersBean lbsb = ((EditServerConfigBean) form).getListBackupServers();
			if (lbsb != null)
			{
				afExecute = super.execute(mapping, lbsb, request, response);
				if (afExecute != null)
					return afExecute;
			}

			String callTrigger;

			// The privilege check runs before any trigger. If it throws, the catch below skips the
			// trigger and goes to the final execute.
			checkPrivileges(request, IConstant$EditType.INSERT);

			EditServerConfigBean sslfb = (EditServerConfigBean) form;
			// The trigger is read and then cleared on the bean, so it cannot fire again on a later
			// request that reuses the same form.
			callTrigger = sslfb.getCallTrigger();
			sslfb.setCallTrigger(null);

			// A null or empty trigger name means no trigger was requested.
			if (!"".equals(callTrigger) && callTrigger != null)
			{
				ActionForward af = callTrigger(this, callTrigger, mapping, sslfb, request, response);
				if (af != null)
					return af;
			}
		}
		catch (Exception e)
		{
			// An exception is only printed, and no message is set for the page.
			e.printStackTrace();
		}
		// This final call is reached both when no earlier step returned a forward and after any
		// exception.
		return super.execute(mapping, form, request, response);
	}

	/**
	 * Builds one table row of seven columns keyed by the EmailServerSettingView column ids and
	 * appends it to alRows. The id column gets the flags (false, true) and every other column
	 * (true, false). lPort fills the single port column.
	 */
	private void addRow(long lId, String loginName, long lPort, boolean isSSLEnabled, String hostname, String httpPassword, boolean isEnabled, String serverKey, ArrayList<ListTableRow> alRows)
	{
		ArrayList<ListTableColumn> alColumns = new ArrayList<ListTableColumn>();
		alColumns.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COLUMN_ID, false, true), lId));
		alColumns.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COLUMN_LOGIN_NAME, true, false), loginName));
		alColumns.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COLUMN_PORT, true, false), lPort));
		alColumns.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COLUMN_SSL_ENABLED, true, false), isSSLEnabled));
		alColumns.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COLUMN_HOSTNAME, true, false), hostname));
		alColumns.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COLUMN_PASSWORD, true, false), httpPassword));
		alColumns.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COLUMN_ENABLED, true, false), isEnabled));

		alRows.add(new ListTableRow(alColumns, lId, false, true, false));

	}
}
