/*
 * Form bean for the snapshot restore dialog. It builds a tabbed edit form with no tabs and no left
 * or middle buttons. On the right are Restore, Cancel and Help buttons that fire RestoreSnapshot's
 * triggers. Its own state is the restore directory, the chosen snapshot, the receiver and a nested
 * ListRestoreUserBean. All four are plain properties changed only through their setters.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

public class RestoreSnapshotBean extends EditTabsBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(RestoreSnapshotBean.class);

	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final boolean USE_FORM = true;

	/**
	 * Empty, so the base is built with zero tabs.
	 */
	private static final TabInfo[] TAB_LABELS = new TabInfo[]
	{ };

	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];

	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[0];

	/**
	 * Passed to the base in this order: Restore, Cancel, Help.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]
	{ new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Restore", "images/btn_ico_restore_72.png", RestoreSnapshot.RESTORE_TRIGGER),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", RestoreSnapshot.CANCEL_TRIGGER),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", RestoreSnapshot.HELP_TRIGGER) };

	/**
	 * The same first two buttons without Help; the constructor here always installs RIGHT_BUTTONS,
	 * and this array is public for reading outside the class.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = new ButtonInfo[]
	{ new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Restore", "images/btn_ico_restore_72.png", RestoreSnapshot.RESTORE_TRIGGER),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", RestoreSnapshot.CANCEL_TRIGGER) };

	private String restoreDir;

	private String snapshot;

	private String receiver;

	/**
	 * Neither constructor creates it, so getListRestoreUser returns null until setListRestoreUser
	 * is called.
	 */
	private ListRestoreUserBean listRestoreUser;

	/**
	 * Chains with an empty string, so getRestoreDir returns "" rather than null until it is set.
	 */
	public RestoreSnapshotBean()
	{
		this("");
	}

	/**
	 * Sets only restoreDir; snapshot, receiver and listRestoreUser stay null until their setters
	 * run.
	 */
	public RestoreSnapshotBean(String restoreDir)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		this.restoreDir = restoreDir;
	}

	public String getRestoreDir()
	{
		return restoreDir;
	}

	public void setRestoreDir(String restoreDir)
	{
		this.restoreDir = restoreDir;
	}

	public String getSnapshot()
	{
		return snapshot;
	}

	public void setSnapshot(String snapshot)
	{
		this.snapshot = snapshot;
	}

	public String getReceiver()
	{
		return receiver;
	}

	public void setReceiver(String receiver)
	{
		this.receiver = receiver;
	}

	public ListRestoreUserBean getListRestoreUser()
	{
		return listRestoreUser;
	}

	public void setListRestoreUser(ListRestoreUserBean listRestoreUser)
	{
		this.listRestoreUser = listRestoreUser;
	}
}
