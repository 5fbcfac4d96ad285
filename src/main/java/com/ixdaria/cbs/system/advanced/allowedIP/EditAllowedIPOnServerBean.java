/*
 * Form bean behind the allowed-IP edit dialog. It carries the record id, the current request and
 * the nested AllowedIPOnServerBean, whose from and to values a form addresses as
 * allowedIPOnServerBean.from and allowedIPOnServerBean.to. The tab base class is given no tabs and
 * no header or footer buttons, plus OK, Cancel and Help buttons wired to the triggers on
 * EditAllowedIPOnServer.
 */
package com.ixdaria.cbs.system.advanced.allowedIP;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.EditConfigBean$AllowedIPOnServerBean;

import jakarta.servlet.http.HttpServletRequest;
import java.lang.reflect.Method;

public class EditAllowedIPOnServerBean extends EditTabsBean implements IConstant
{
	/**
	 * Computed once per class load by initSetterMethods from this class, and served to the base
	 * class through getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditAllowedIPOnServerBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final TabInfo[] TABS = new TabInfo[] {};

	private static final ButtonInfo[] HEADER_BUTTONS = new ButtonInfo[] {};

	private static final ButtonInfo[] FOOTER_BUTTONS = new ButtonInfo[] {};

	/**
	 * Passed to the base constructor as the dialog buttons; BUTTONS holds the same OK and Cancel
	 * pair without Help.
	 */
	public static final ButtonInfo[] BUTTONS_WITH_HELP = new ButtonInfo[] { 
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditAllowedIPOnServer.okTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditAllowedIPOnServer.cancelTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditAllowedIPOnServer.helpTrigger) };

	public static final ButtonInfo[] BUTTONS = new ButtonInfo[] {
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditAllowedIPOnServer.okTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditAllowedIPOnServer.cancelTrigger) };
	
	private long id;
	
	private EditConfigBean$AllowedIPOnServerBean allowedIPOnServerBean;
	
	private HttpServletRequest request;

	public EditAllowedIPOnServerBean()
	{
		// Defaults to id 0, a fresh nested bean and no request, so getAllowedIPOnServerBean does
		// not return null until a setter replaces the bean.
		this(0, new EditConfigBean$AllowedIPOnServerBean(), null);
	}

	public EditAllowedIPOnServerBean(long id, EditConfigBean$AllowedIPOnServerBean allowedIPOnServerBean, HttpServletRequest request)
	{
		super(TABS, true, HEADER_BUTTONS, FOOTER_BUTTONS, BUTTONS_WITH_HELP);
		
		this.id = id;
		this.allowedIPOnServerBean = allowedIPOnServerBean;
		this.request = request;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public EditConfigBean$AllowedIPOnServerBean getAllowedIPOnServerBean()
	{
		return allowedIPOnServerBean;
	}

	public void setAllowedIPOnServerBean(EditConfigBean$AllowedIPOnServerBean allowedIPOnServerBean)
	{
		this.allowedIPOnServerBean = allowedIPOnServerBean;
	}

	public HttpServletRequest getRequest()
	{
		return request;
	}

	public void setRequest(HttpServletRequest request)
	{
		this.request = request;
	}

}
