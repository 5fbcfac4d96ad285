/*
 * Holds the form state of the window for picking server user homes to add to a system user: a
 * ListUserHomesBean whose rows can be checked, plus Add, Cancel and Help buttons. EditAddUserHome
 * fills the list when the window opens, and its add trigger later reads the checked rows back from
 * it.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.config.ListUserHomesBean;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import java.lang.reflect.Method;

/**
 * This class is responsible for storing the field value of the Create and Edit User Homes window.
 */
public class EditAddUserHomeBean extends EditTabsBean implements IConstant {
	/**
	 * Computed once when the class loads and returned by getSetterMethods on every call.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditAddUserHomeBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final TabInfo[] tabs = {
	};

	private static final ButtonInfo[] leftButtons = {
	};

	private static final ButtonInfo[] bottomButtons = {
	};

	/**
	 * Public because EditAddUserHome.execute sets these again on the bean before showing the
	 * window; each button runs the matching trigger of EditAddUserHome.
	 */
	public final static ButtonInfo[] rightButtons = {
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", EditAddUserHome.addTrigger),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditAddUserHome.cancelTrigger),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditAddUserHome.helpTrigger),
	};

	private ListUserHomesBean listUserHomes;

	public EditAddUserHomeBean() {
		this(new ListUserHomesBean());
	}
	public EditAddUserHomeBean(ListUserHomesBean listUserHomes) {
		super(tabs, true, leftButtons, bottomButtons, rightButtons);

		this.listUserHomes = listUserHomes;
	}

	public ListUserHomesBean getListUserHomes() {
		return listUserHomes;
	}
	public void setListUserHomes(ListUserHomesBean listUserHomes) {
		this.listUserHomes = listUserHomes;
	}

	/**
	 * The list is reset after the bean itself, and a null list is skipped.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		if (listUserHomes != null) {
			listUserHomes.reset(mapping, request);
		}
	}

}
