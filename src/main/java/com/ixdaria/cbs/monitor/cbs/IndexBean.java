/*
 * Backs the monitoring administration log page with four tabs and Cancel and Help buttons on the
 * right. It also holds a message table and a list of message keys for the page. Tabs and buttons
 * are fixed in static arrays and handed to EditTabsBean once at construction.
 */
package com.ixdaria.cbs.monitor.cbs;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.cbs.help.IHelpConstant;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean of the monitor administration index page with the log tabs.
 *
 */
public class IndexBean extends EditTabsBean implements IConstant, Serializable
{
	/**
	 * Computed once per class load and returned by getSetterMethods for every instance.
	 */
	private static final Method[] SETTER_METHODS		= initSetterMethods(IndexBean.class);

	static final String CBS_MONITOR_INDEX_BEAN				= "CbsMonitorIndexBean";

	/**
	 * Prefix of each tab label key; for example, LOG + "SnmpLog" gives
	 * "jsp.system.monitor.admin.SnmpLog".
	 */
	private static String LOG								= "jsp.system.monitor.admin.";
	/**
	 * The first three tabs pass TAB_PRIVILEGE, while the audit-trail tab uses the shorter TabInfo
	 * constructor without it.
	 */
	private static final TabInfo[] TAB_LABELS				= new TabInfo[] {
		new TabInfo(LOG + "SnmpLog", null, true, null, AccountAuthenticator.TAB_PRIVILEGE, null, IHelpConstant.Mapping.MONITORING_ADMINISTRATION_LOGS_SNMP_LOG.ordinal()),
		new TabInfo(LOG + "MessageHistory", null, true, null, AccountAuthenticator.TAB_PRIVILEGE, null, IHelpConstant.Mapping.MONITORING_ADMINISTRATION_LOGS_MESSAGE_HISTORY.ordinal()),
		new TabInfo(LOG + "ActivitiesLog", null, true, null, AccountAuthenticator.TAB_PRIVILEGE, null, IHelpConstant.Mapping.MONITORING_ADMINISTRATION_LOGS_ACTIVITIES_LOG.ordinal()),
		new TabInfo(LOG + "AuditTrails", null, true, null, IHelpConstant.Mapping.MONITORING_ADMINISTRATION_LOGS_AUDIT_TRAILS.ordinal())
	};

	private static final ButtonInfo[] LEFT_BUTTONS			= { };
	private static final ButtonInfo[] MID_BUTTONS			= { };

	public static final ButtonInfo[] RIGHT_BUTTONS			= new ButtonInfo[] {
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", Index.HELP_ACTION)
	};

	/**
	 * A Cancel-only variant; the constructors here always pass RIGHT_BUTTONS.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP	= new ButtonInfo[] {
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL_ACTION)
	};

	private ListMessageBean messageTable;
	private List<String> msgKeyShownList;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public IndexBean()
	{
		// Starts with an empty message table and an empty key list.
		this(new ListMessageBean(), new ArrayList<String>());

	}

	public IndexBean(ListMessageBean messageTable, List<String> msgKeyShownList)
	{
		super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		this.messageTable = messageTable;
		this.msgKeyShownList = msgKeyShownList;
	}


	public ListMessageBean getMessageTable()
	{
		return messageTable;
	}

	public void setMessageTable(ListMessageBean messageTable)
	{
		this.messageTable = messageTable;
	}

	public Object[] getMsgKeyShownList()
	{
		// Returns a new array on each call, so changing it leaves the stored list untouched.
		return msgKeyShownList.toArray();
	}

	public List<String> getMsgKeyShownListCol()
	{
		// Returns the stored list itself, so changes to it show in the bean.
		return msgKeyShownList;
	}

	public void setMsgKeyShownList(List<String> msgKeyShownList)
	{
		this.msgKeyShownList = msgKeyShownList;
	}

}
