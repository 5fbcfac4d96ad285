/*
 * Prepares the add-receiver page in a Struts flow. Callers without a "system" session attribute
 * are sent to logon; otherwise any trigger chosen on the form runs first. The shared
 * EditReceiverBean is then filled with the receiver's home path, the right-hand buttons and, for
 * version 7 systems, a list of user home mappings. The mappings come from getUserHome, which sends
 * the system user and password to the remote /cbs/api/GetSystemSetting.do endpoint and parses the
 * reply with UserHomeReader. The static triggers each return the next step: recv and homeDir jump
 * to configured forwards, and cancel returns to the config index.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.afc.net.HttpConnection;
import com.ixdaria.afc.net.rps.ReplicationSystem$HomeMappingBean;
import com.ixdaria.afc.net.HttpsConnection;
import com.ixdaria.ars.ServerManager;
import com.ixdaria.ars.log.SystemLog;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.UserHomeReader;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.afc.util.FileUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddReceiver extends EditTabs<AddReceiver> implements IConstant
{
	/**
	 * Returns null when the mapping has no "recv" forward. Otherwise NewReceiver sets the bean's
	 * buttons and a new forward is returned, carrying only the configured path and redirect flag.
	 */
	public static final ITrigger<AddReceiver> recvTrigger = (AddReceiver, mapping, form, request,
			response) ->
	{
		ActionForward af = mapping.findForward("recv");
		if (af == null)
			return null;

		NewReceiver.setRightButtons(request, (EditReceiverBean) form);
		String urlWithoutQS = af.getPath();
		return new ActionForward(urlWithoutQS, af.getRedirect());
	};

	public static final ITrigger<AddReceiver> homeDirTrigger = (AddReceiver, mapping, form, request,
			response) ->
	{
		// Same pattern as recvTrigger, for the "homeDir" forward, without touching the buttons.
		ActionForward af = mapping.findForward("homeDir");
		if (af == null)
			return null;

		String urlWithoutQS = af.getPath();
		return new ActionForward(urlWithoutQS, af.getRedirect());
	};

	public static final ITrigger<AddReceiver> cancelTrigger = (AddReceiver, mapping, form, request,
			response) ->
	{
		((EditReceiverBean) form).setUpdate(true);
		// Marks the bean as an update before leaving for the config index with the ajaxCancel
		// marker.
		return executeNAddHeader(request, response, IConstant$ParentAction.RPS_CONFIG_INDEX.getUrl(), "ajaxCancel");
	};

	public static final ITrigger<AddReceiver> emptyTrigger = (EditAccount, mapping, form, request,
			response) ->
	{
		return null;
	};

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		if (request.getSession().getAttribute("system") == null)
			return getActionForward(mapping, "system-logon", request, response);
		EditReceiverBean bean = (EditReceiverBean) form;

		// The reset flag is consumed here: the stored trigger name is blanked and the flag cleared
		// together, so the blanking happens once.
		if (bean.getResetCallTrigger())
		{
			bean.setCallTrigger("");
			bean.setResetCallTrigger(false);
		}

		try
		{
			ActionForward af = getActionForward(this, bean, mapping, request, response);
			if (isForward(af))
				return af;
			// An ajax outcome ends the request with null, so Struts has no forward to follow.
			if (isAjax(af))
				return null;

			// Canonical form of <system path>/rcvshome/<login name>; for example, system path
			// /srv/sys and login r1 give /srv/sys/rcvshome/r1 on a slash-separated file system.
			bean.setSystemHome(FileUtil.getCanonicalPath(new File(ServerManager.getSystemPath() + File.separator
					+ "rcvshome" + File.separator + bean.getLoginName())));
			setRightButtons(request, bean);

			if (bean.getObsVersion() == EditReceiver.OBSVERSION.V7.getValue())
			{
				// show the user home directory mappings for OBS version 7
				String protocol = bean.getObsProtocol();
				String host = bean.getObsHost();
				long port = bean.getObsPort();
				// A port of zero or less falls back to 80, so 0 becomes 80 while 8443 is kept.
				if (port <= 0)
					port = 80;

				List<String> homeDirList = getUserHome(protocol, host, port, bean.getObsSysUser(),
																							 bean.getObsSysPwd());
				// A null list means the fetch failed, and the bean keeps whatever mappings it
				// already had.
				if (homeDirList != null)
				{
					List<ReplicationSystem$HomeMappingBean> homeMappingList = new ArrayList<>(homeDirList.size());
					for (String homeDir : homeDirList)
					{
						// Each remote home directory gets a mapping whose second value starts
						// empty.
						homeMappingList.add(new ReplicationSystem$HomeMappingBean(homeDir, ""));
					}
					bean.setUserHomeMappings(homeMappingList);
				}
			}
			else
			{
				bean.setUserHomeMappings(new ArrayList<>(0));
			}

			return getActionForward(mapping, "success", request, response);
		}
		catch (Exception e)
		{
			// Any failure above is logged as a GUI config error, and the method falls through to
			// the failure forward.
			ServerManager.getSystemLog().logError("[AddReceiver]", e, SystemLog.Type.GUIConfigError, -1);
		}
		return getActionForward(mapping, "failure", request, response);
	}

	private void setRightButtons(HttpServletRequest request, EditReceiverBean bean)
	{
		if (HelpManager.isShowHelp(request))
		{
			bean.setRightButtons(EditReceiverBean.RIGHT_BUTTONS_ADD_HOME);
		}
		else
		{
			bean.setRightButtons(EditReceiverBean.RIGHT_BUTTONS_ADD_HOME_NO_HELP);
		}
	}

	// Reads the user home directories from the OBS system settings
	private List<String> getUserHome(String protocol, String host, long port, String uSysUser,
			String uSysPwd)
	{
		BufferedInputStream bis = null;
		HttpConnection connection = null;
		int timeout = 60000;

		// Only the exact string "https" selects the TLS connection; any other value, null
		// included, uses plain HTTP. Both get a timeout of 60000.
		if ("https".equals(protocol))
		{
			connection = new HttpsConnection(timeout);
		}
		else
		{
			connection = new HttpConnection(timeout);
		}

		HashMap<String, String> params = new HashMap<String, String>(4);

		params.put("SysUser", uSysUser);
		params.put("SysPwd", uSysPwd);

		try
		{
			String url = protocol + "://" + host + ":" + Long.toString(port)
								 + "/cbs/api/GetSystemSetting.do";
			bis = new BufferedInputStream(connection.open(url, params, true), 4096);
			return new UserHomeReader(bis).read();
		}
		catch (Exception e)
		{
			// Connection or parse errors are logged and the method returns null, which execute
			// treats as no list.
			ServerManager.getSystemLog().logMessage("Failed to connect to OBS" + e.getMessage(),
					SystemLog.Type.GUIConfigError, -1);
		}
		finally
		{
			if (bis != null)
			{
				// A failure while closing is ignored, so it cannot replace the returned list or
				// the logged error.
				try
				{
					bis.close();
				}
				catch (IOException ioe)
				{
				}
			}
		}
		return null;
	}
}
