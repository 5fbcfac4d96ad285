/*
 * Wraps one EditSettingsBean$WinEventLogBean as the form for an edit-tabs page with no tabs or
 * buttons, handing reset down to it and deep-copying it on clone. The nested bean can be swapped
 * or set to null, and both reset and clone then handle null.
 */
package com.ixdaria.cbs.obs.access.user.settings;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

@SuppressWarnings("unused")
public class EditSettingsBean extends EditTabsBean
{
	/**
	 * Computed once when the class loads and shared by every instance; getSetterMethods hands back
	 * this same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditSettingsBean.class);
	private static final boolean USE_FORM = true;
	private static final TabInfo[] TAB_LABELS = {};
	private static final ButtonInfo[] LEFT_BUTTONS = {};
	private static final ButtonInfo[] MID_BUTTONS = {};
	private static final ButtonInfo[] RIGHT_BUTTONS = {};

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private EditSettingsBean$WinEventLogBean winEventLogBean;

	public EditSettingsBean()
	{
		// The default nested bean has every flag false except enableRead, which starts true.
		this(new EditSettingsBean$WinEventLogBean());
	}

	public EditSettingsBean(EditSettingsBean$WinEventLogBean winEventLogBean)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		this.winEventLogBean = winEventLogBean;
	}

	/**
	 * @return the winEventLog
	 */
	public EditSettingsBean$WinEventLogBean getWinEventLog()
	{
		return winEventLogBean;
	}

	/**
	 * @param winEventLogBean the winEventLog to set
	 */
	public void setWinEventLog(EditSettingsBean$WinEventLogBean winEventLogBean)
	{
		this.winEventLogBean = winEventLogBean;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// Only the nested bean's twelve category flags get cleared; enableRead and readOnly keep
		// their values because the nested reset never sets them.
		if (winEventLogBean != null)
		{
			winEventLogBean.reset(mapping, request);
		}
	}

	@Override
	public EditSettingsBean clone()
	{
		return clone(new EditSettingsBean());
	}
	
	/**
	 * Copies into the given bean and returns it, or builds a fresh target through clone() when
	 * given null. The nested bean is cloned rather than shared, so all fourteen flags are copied.
	 */
	public EditSettingsBean clone(EditSettingsBean editSettingsBean)
	{
		if (editSettingsBean == null)
		{
			return clone();
		}
		
		editSettingsBean.setWinEventLog(getWinEventLog() == null ? null : getWinEventLog().clone());
		return editSettingsBean;
	}

}
