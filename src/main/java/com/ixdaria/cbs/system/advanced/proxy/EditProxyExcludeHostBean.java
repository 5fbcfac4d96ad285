/*
 * Form bean for the exclude-host dialog, holding the host name and the integer id that
 * EditProxyExcludeHost matches against entry hash codes. It has no tabs and empty left and middle
 * button rows. The right row defaults to OK, Cancel and Help, and EditProxyExcludeHost swaps in
 * the row without Help when help is hidden.
 */
package com.ixdaria.cbs.system.advanced.proxy;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

public class EditProxyExcludeHostBean extends EditTabsBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(EditProxyExcludeHostBean.class);
	private static final boolean USE_FORM = true;

	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};

	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]
	{
	};

	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]
	{
	};

	public static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]
	{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditProxyExcludeHost.okTrigger ),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditProxyExcludeHost.cancelTrigger),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditProxyExcludeHost.helpTrigger)
	};
	
	/**
	 * Same OK and Cancel triggers as RIGHT_BUTTONS, without the Help button.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = new ButtonInfo[]
    	{
    		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditProxyExcludeHost.okTrigger ),
    		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditProxyExcludeHost.cancelTrigger)
    	};
	
	private String sHostname;
	/**
	 * Zero until set; execute sets it either from a matched entry's hash code or from a fresh
	 * bean's hash code.
	 */
	private int iId;
	
	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}
	
	public EditProxyExcludeHostBean()
	{
		super(TAB_LABELS, EditProxyExcludeHostBean.USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);		
	}
	
	public void setHostname(String sIp)
	{
		sHostname = sIp;
	}

	public String getHostname()
	{
		return sHostname;
	}
	
	public void setId(int id)
	{
		this.iId = id;
	}

	public int getId()
	{
		return iId;
	}

}
