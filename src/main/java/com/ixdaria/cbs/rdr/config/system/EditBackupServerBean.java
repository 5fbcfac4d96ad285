/*
 * Holds the editable settings of one backup server for its edit dialog: id, login name, password,
 * hostname, an enabled flag, and separate SSL and HTTP switches with their ports. The superclass
 * gets no tabs and no left or middle buttons, and OK, Cancel and Help buttons on the right whose
 * triggers come from EditBackupServer. The fields are cleared only when EditTabs.isReset4NoIframe
 * approves a reset for the backup server edit URLs. Otherwise the bean keeps its values from one
 * request to the next. Reflection over the setters is done once and shared by all instances.
 */
package com.ixdaria.cbs.rdr.config.system;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditBackupServerBean extends EditTabsBean implements IConstant
{
	/**
	 * Computed once when the class loads and returned by getSetterMethods, so the reflective
	 * lookup is not repeated for each bean.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditBackupServerBean.class);

	/**
	 * Each field's initial value matches what clear restores, so a fresh bean and a reset bean
	 * look the same.
	 */
	private long id = 0;

	private String loginName = "";

	private String password = "";

	private String hostname = "";

	private boolean enabled = false;

	private boolean isSslEnabled = false;

	private boolean isHttpEnabled = false;

	/**
	 * Ports are held as long, and 0 is the cleared value. Nothing here checks that a port lies in
	 * a valid range.
	 */
	private long lSslPort = 0;

	private long lHttpPort = 0;

	/**
	 * These empty arrays give the dialog no tabs and no left or middle buttons.
	 */
	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
	private static final ButtonInfo[] LEFT_BUTTONS = {};
	private static final ButtonInfo[] MID_BUTTONS = {};

	/**
	 * The constructor uses this set. Each entry pairs a label key and an icon with a trigger
	 * defined on EditBackupServer.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_EDIT = new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditBackupServer.okTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditBackupServer.cancelTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditBackupServer.helpTrigger), };

	/**
	 * The same OK and Cancel entries as RIGHT_BUTTONS_EDIT, without Help.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_EDIT_NO_HELP = new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditBackupServer.okTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditBackupServer.cancelTrigger), };

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public EditBackupServerBean()
	{
		super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS_EDIT);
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
	 * @return the isSslEnabled
	 */
	public boolean isSslEnabled()
	{
		return isSslEnabled;
	}

	/**
	 * @param isSslEnabled
	 *            the isSslEnabled to set
	 */
	public void setSslEnabled(boolean isSslEnabled)
	{
		this.isSslEnabled = isSslEnabled;
	}

	/**
	 * @return the isHttpEnabled
	 */
	public boolean isHttpEnabled()
	{
		return isHttpEnabled;
	}

	/**
	 * @param isHttpEnabled
	 *            the isHttpEnabled to set
	 */
	public void setHttpEnabled(boolean isHttpEnabled)
	{
		this.isHttpEnabled = isHttpEnabled;
	}

	/**
	 * @return the lSslPort
	 */
	public long getSslPort()
	{
		return lSslPort;
	}

	/**
	 * @param lSslPort
	 *            the lSslPort to set
	 */
	public void setSslPort(long lSslPort)
	{
		this.lSslPort = lSslPort;
	}

	/**
	 * @return the lHttpPort
	 */
	public long getHttpPort()
	{
		return lHttpPort;
	}

	/**
	 * @param lHttpPort
	 *            the lHttpPort to set
	 */
	public void setHttpPort(long lHttpPort)
	{
		this.lHttpPort = lHttpPort;
	}

	
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// When isReset4NoIframe rejects the request for the URL list of
		// RDR_CONFIG_SYSTEM_EDITBACKUPSERVER, both this bean's fields and the superclass state are
		// left untouched.
		if (!EditTabs.isReset4NoIframe(request, IConstant$ParentAction.getUrlList(IConstant$ParentAction.RDR_CONFIG_SYSTEM_EDITBACKUPSERVER)))
			return;
		// The fields are cleared first and the superclass reset runs afterwards, so both happen
		// together or neither happens.
		clear();
		super.reset(mapping, request);
	}

	public void clear()
	{
		id = 0;
		loginName = "";
		password = "";
		hostname = "";
		enabled = false;
		isSslEnabled = false;
		isHttpEnabled = false;
		lSslPort = 0;
		lHttpPort = 0;
	}
	

}
