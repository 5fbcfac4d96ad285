/*
 * Form bean for the delegate administrator picker. It has no tabs and empty left and right button
 * sets, puts OK, Cancel and Help in its main button row, and carries the SelectDelegateAdminBean
 * that the picker action fills and the OK trigger reads.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.ConfigBean;

public class AddDelegateAdminBean extends EditTabsBean implements ConfigBean
{
	private static final TabInfo[] tabs = new TabInfo[] {};

	private static final ButtonInfo[] leftButtons = new ButtonInfo[] {};

	private static final ButtonInfo[] rightButtons = new ButtonInfo[] {};

	/**
	 * Reading AddDelegateAdmin's static triggers here initializes that class first, so the trigger
	 * fields are set before this array is built.
	 */
	private static final ButtonInfo[] buttons = new ButtonInfo[] {new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", AddDelegateAdmin.okTrigger),
																  new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", AddDelegateAdmin.cancelTrigger),
																  new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", AddDelegateAdmin.helpTrigger)};

	/**
	 * This is null until setAdminList supplies a bean, and setAdminList creates one when it finds
	 * none.
	 */
	private SelectDelegateAdminBean selectDelegateAdminBean;

	public AddDelegateAdminBean()
	{
		super(tabs, true, leftButtons, rightButtons, buttons);
	}

	public void setSelectDelegateAdminBean(SelectDelegateAdminBean selectDelegateAdminBean)
	{
		this.selectDelegateAdminBean = selectDelegateAdminBean;
	}

	public SelectDelegateAdminBean getSelectDelegateAdminBean()
	{
		return selectDelegateAdminBean;
	}
}
