/*
 * Backs the page that shows one message, through EditTabsBean. It has no tabs and no left or
 * middle buttons, and uses a form. Its right side has Cancel and Help buttons bound to
 * ShowMessage's actions. The message shown is an IndexBean$MessageBean held in a field and
 * replaceable through its setter.
 */
package com.ixdaria.cbs.monitor.cbs;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

public class ShowMessageBean extends EditTabsBean implements IConstant
{
	/**
	 * Reflection result computed once per class and returned by getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS		= initSetterMethods(ShowMessageBean.class);

	private static final boolean USE_FORM					= true;

	private static final TabInfo[] TAB_LABELS				= new TabInfo[0];

	private static final ButtonInfo[] LEFT_BUTTONS			= { };
	private static final ButtonInfo[] MID_BUTTONS			= { };

	/**
	 * Each button has a label key, an icon path and the ShowMessage action it triggers.
	 */
	private static final ButtonInfo[] RIGHT_BUTTONS			= new ButtonInfo[] {
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", ShowMessage.CANCEL_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", ShowMessage.HELP_ACTION)
	};

	private IndexBean$MessageBean messageBean;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public ShowMessageBean()
	{
		// Starts from an empty message bean, so getMessageBean returns an object until a setter
		// replaces it.
		this(new IndexBean$MessageBean());
	}

	public ShowMessageBean(IndexBean$MessageBean messageBean)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

		this.messageBean = messageBean;
	}


	public IndexBean$MessageBean getMessageBean()
	{
		return messageBean;
	}

	public void setMessageBean(IndexBean$MessageBean messageBean)
	{
		this.messageBean = messageBean;
	}

}
