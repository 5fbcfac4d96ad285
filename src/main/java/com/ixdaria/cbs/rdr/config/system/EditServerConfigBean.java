/*
 * Form bean behind EditServerConfig. It holds the enable-redirector flag, the chosen free trial
 * server id, the option list for that choice, a nested backup server list bean and a list of
 * BackupServerBean. Its middle buttons are Add, which runs updateConfigTrigger, and Cancel. reset
 * calls the superclass and then clear, which resets only the flag and the chosen id; the lists and
 * the nested bean are kept. The nested BackupServerBean holds one server's settings. It can copy,
 * clear and compare them by connection settings, and it builds a key from the hostname and the
 * enabled ports.
 */
package com.ixdaria.cbs.rdr.config.system;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.atl.jsp.BasicFormBean;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.IConstant$EditType;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.cbs.IConstant;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditServerConfigBean extends BasicFormBean implements IConstant
{
	/**
	 * This instance serves only to supply the EditServerConfig class to the privilege check in the
	 * trigger.
	 */
	private final static EditServerConfig UPDATE_CONFIG = new EditServerConfig();

	/**
	 * The trigger checks the INSERT privilege for EditServerConfig and then returns a forward to
	 * ListPackages.do. The true argument of the Struts ActionForward constructor makes that
	 * forward a redirect.
	 */
	private static ITrigger<EditServerConfig> updateConfigTrigger = (
		action,
		mapping,
		form,
		request,
		response) ->
	{
		EditServerConfig.checkPrivileges(UPDATE_CONFIG.getClass(), request, IConstant$EditType.INSERT);

		return new ActionForward("/system/bill/ListPackages.do", true);
	};

	/**
	 * Cancel is given a null trigger; the cast fixes the argument's type for the constructor call.
	 */
	private final static ButtonInfo[] MID_BUTTONS = { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", updateConfigTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", (ITrigger<?>) null), };

	/**
	 * May be null; EditServerConfig checks for null before handing this bean to the superclass.
	 */
	private ListBackupServersBean listBackupServers;

	private boolean bEnableRdr;

	private long lFreeTrialServer;

	/**
	 * EditServerConfig appends one option per RDR_BACKUP_SERVER row to this list, with the ID as
	 * the value and the hostname as the label. clear does not empty it.
	 */
	private ArrayList<SelectOption> alFreeTrialServers = new ArrayList<SelectOption>();

	private ArrayList<BackupServerBean> alBackupServers = new ArrayList<BackupServerBean>();

	public EditServerConfigBean()
	{
		// Only middle buttons are given; null is passed for the other two button groups.
		super(null, MID_BUTTONS, null);
		bEnableRdr = false;
		lFreeTrialServer = 0;
	}

	/**
	 * @return the alBackupServers
	 */
	public ArrayList<BackupServerBean> getBackupServers()
	{
		return alBackupServers;
	}

	/**
	 * @param alBackupServers
	 *            the alBackupServers to set
	 */
	public void setBackupServers(ArrayList<BackupServerBean> alBackupServers)
	{
		this.alBackupServers = alBackupServers;
	}

	/**
	 * @return the bEnableRdr
	 */
	public boolean isEnableRdr()
	{
		return bEnableRdr;
	}

	/**
	 * @param bEnableRdr
	 *            the bEnableRdr to set
	 */
	public void setEnableRdr(boolean bEnableRdr)
	{
		this.bEnableRdr = bEnableRdr;
	}

	/**
	 * @return the lFreeTrialServer
	 */
	public long getFreeTrialServer()
	{
		return lFreeTrialServer;
	}

	/**
	 * @param lFreeTrialServer
	 *            the lFreeTrialServer to set
	 */
	public void setFreeTrialServer(long lFreeTrialServer)
	{
		this.lFreeTrialServer = lFreeTrialServer;
	}

	/**
	 * @return the alFreeTrialServers
	 */
	public ArrayList<SelectOption> getFreeTrialServers()
	{
		return alFreeTrialServers;
	}

	/**
	 * @param alFreeTrialServers
	 *            the alFreeTrialServers to set
	 */
	public void setFreeTrialServers(ArrayList<SelectOption> alFreeTrialServers)
	{
		this.alFreeTrialServers = alFreeTrialServers;
	}

	/**
	 * @return the listBackupServers
	 */
	public ListBackupServersBean getListBackupServers()
	{
		return listBackupServers;
	}

	/**
	 * @param listBackupServers
	 *            the listBackupServers to set
	 */
	public void setListBackupServers(ListBackupServersBean listBackupServers)
	{
		this.listBackupServers = listBackupServers;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		super.reset(mapping, request);
		clear();
	}

	/**
	 * Resets only the flag and the chosen server id, so an unposted checkbox reads as false and
	 * the choice reads as 0 until EditServerConfig loads the stored values.
	 */
	public void clear()
	{
		bEnableRdr = false;
		lFreeTrialServer = 0;
	}

	/**
	 * One backup server's settings as a standalone Struts form. clone copies it, and equals
	 * compares only the connection settings.
	 */
	public static class BackupServerBean extends ActionForm
	{
		private long id;

		private String loginName;

		private String password;

		private String hostname;

		private boolean sslEnabled;

		private boolean httpEnabled;

		private long sslPort;

		private long httpPort;

		private boolean enabled;

		public BackupServerBean()
		{
			// Delegates with empty strings, false and zeros, the same values clear sets.
			this(0, "", "", "", false, 0, false, 0, false);
		}

		/**
		 * The parameter order is sslEnabled, sslPort, httpEnabled, httpPort, enabled, which
		 * differs from the order in which the fields are declared.
		 */
		public BackupServerBean(long id, String loginName, String password, String hostname, boolean sslEnabled, long sslPort, boolean httpEnabled, long httpPort, boolean enabled)
		{
			this.id = id;
			this.loginName = loginName;
			this.password = password;
			this.hostname = hostname;
			this.sslEnabled = sslEnabled;
			this.httpEnabled = httpEnabled;
			this.sslPort = sslPort;
			this.httpPort = httpPort;
			this.enabled = enabled;
		}

		/**
		 * @return the id
		 */
		public long getId()
		{
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(long id)
		{
			this.id = id;
		}

		/**
		 * @return the loginName
		 */
		public String getLoginName()
		{
			return loginName;
		}

		/**
		 * @param loginName
		 *            the loginName to set
		 */
		public void setLoginName(String loginName)
		{
			this.loginName = loginName;
		}

		/**
		 * @return the password
		 */
		public String getPassword()
		{
			return password;
		}

		/**
		 * @param password
		 *            the password to set
		 */
		public void setPassword(String password)
		{
			this.password = password;
		}

		/**
		 * @return the hostname
		 */
		public String getHostname()
		{
			return hostname;
		}

		/**
		 * @param hostname
		 *            the hostname to set
		 */
		public void setHostname(String hostname)
		{
			this.hostname = hostname;
		}

		/**
		 * @return the sslEnabled
		 */
		public boolean isSslEnabled()
		{
			return sslEnabled;
		}

		/**
		 * @param sslEnabled
		 *            the sslEnabled to set
		 */
		public void setSslEnabled(boolean sslEnabled)
		{
			this.sslEnabled = sslEnabled;
		}

		/**
		 * @return the httpEnabled
		 */
		public boolean isHttpEnabled()
		{
			return httpEnabled;
		}

		/**
		 * @param httpEnabled
		 *            the httpEnabled to set
		 */
		public void setHttpEnabled(boolean httpEnabled)
		{
			this.httpEnabled = httpEnabled;
		}

		/**
		 * @return the sslPort
		 */
		public long getSslPort()
		{
			return sslPort;
		}

		/**
		 * @param sslPort
		 *            the sslPort to set
		 */
		public void setSslPort(long sslPort)
		{
			this.sslPort = sslPort;
		}

		/**
		 * @return the httpPort
		 */
		public long getHttpPort()
		{
			return httpPort;
		}

		/**
		 * @param httpPort
		 *            the httpPort to set
		 */
		public void setHttpPort(long httpPort)
		{
			this.httpPort = httpPort;
		}

		/**
		 * @return the enabled
		 */
		public boolean isEnabled()
		{
			return enabled;
		}

		/**
		 * @param enabled
		 *            the enabled to set
		 */
		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
		}

		/**
		 * Copies through the setters into a new bean instead of calling Object.clone, so no
		 * CloneNotSupportedException can arise.
		 */
		@Override
		public BackupServerBean clone()
		{
			return clone(new BackupServerBean());
		}

		/**
		 * Copies every field into bsb and returns that same bean. A null argument falls back to a
		 * new bean. The String fields end up shared with the source.
		 */
		public BackupServerBean clone(BackupServerBean bsb)
		{
			if (bsb == null)
				return clone();
			bsb.setId(getId());
			bsb.setLoginName(getLoginName());
			bsb.setPassword(getPassword());
			bsb.setHostname(getHostname());
			bsb.setSslEnabled(isSslEnabled());
			bsb.setSslPort(getSslPort());
			bsb.setHttpEnabled(isHttpEnabled());
			bsb.setHttpPort(getHttpPort());
			bsb.setEnabled(isEnabled());
			return bsb;
		}

		@Override
		public void reset(ActionMapping mapping, HttpServletRequest request)
		{
			// The superclass reset runs first and clear second, so this bean's defaults always
			// win.
			super.reset(mapping, request);
			clear();
		}

		public void clear()
		{
			id = 0;
			loginName = "";
			password = "";
			hostname = "";
			enabled = false;
			httpEnabled = false;
			sslEnabled = false;
			sslPort = 0;
			httpPort = 0;
		}

		/*
		 * Compares the server settings only; id, login name and password are ignored.
		 */
		@Override
		public boolean equals(Object obj)
		{
			// Ports are compared even when their switch is off. For example, two beans with SSL
			// off and SSL ports 443 and 0 are not equal, although getServerKey gives both the same
			// key.
			return (obj instanceof BackupServerBean && this.isEnabled() == ((BackupServerBean) obj).isEnabled() && StringUtil.isEqual(this.getHostname(), ((BackupServerBean) obj).getHostname()) && this.isSslEnabled() == ((BackupServerBean) obj).isSslEnabled() && this.getSslPort() == ((BackupServerBean) obj).getSslPort() && this.isHttpEnabled() == ((BackupServerBean) obj).isHttpEnabled() && this.getHttpPort() == ((BackupServerBean) obj).getHttpPort());
		}

		/**
		 * JsonIgnore keeps this derived key out of Jackson JSON output.
		 */
		@JsonIgnore
		public String getServerKey()
		{
			// A disabled port leaves an empty slot. For example, hostname "a" with SSL on at port
			// 443 and HTTP off gives "a#443#". A null hostname gives an empty first part.
			return (getHostname() == null ? "" : getHostname()) + "#" + (isSslEnabled() ? Long.toString(getSslPort()) : "") + "#" + (isHttpEnabled() ? Long.toString(getHttpPort()) : "");
		}
	}
}
