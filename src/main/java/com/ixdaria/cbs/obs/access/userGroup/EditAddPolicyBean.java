/*
 * Page bean for a form-based add-policy screen. It has no tabs, a right-hand row of Add, Cancel
 * and Help buttons, and a nested ListPoliciesBean for the policy table. A public button set
 * without Help is also defined, but the constructor here always passes the full set.
 */
package com.ixdaria.cbs.obs.access.userGroup;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

public class EditAddPolicyBean extends EditTabsBean implements IConstant
{
	// start of javabean contract

	private static final Method[] SETTER_METHODS = initSetterMethods(EditAddPolicyBean.class);
	/**
	 * Returns the setter array that is resolved once per class and shared by all instances.
	 */
	protected Method[] getSetterMethods() {
		return SETTER_METHODS;
	}

	// end of javabean contract

	private static final boolean USE_FORM = true;
	private static final TabInfo[] TAB_LABELS = new TabInfo[]{};
	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]{};
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]{};
	/**
	 * Public, unlike the other arrays. The buttons bind to the ADD, CANCEL and HELP action
	 * constants of EditAddPolicy, in that order.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", EditAddPolicy.ADD_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditAddPolicy.CANCEL_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditAddPolicy.HELP_ACTION)
	};

	/**
	 * Has the same first two buttons as RIGHT_BUTTONS, but as new objects rather than shared
	 * references.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = new ButtonInfo[]{
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", EditAddPolicy.ADD_ACTION),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditAddPolicy.CANCEL_ACTION)
	};

	private ListPoliciesBean listPoliciesBean;

	public EditAddPolicyBean()
	{
		// Creates a new ListPoliciesBean, so listPoliciesBean is set from the start.
		this(new ListPoliciesBean());
	}

	public EditAddPolicyBean(ListPoliciesBean listPolicies)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		listPoliciesBean = listPolicies;
	}

	public ListPoliciesBean getListPolicies() { return listPoliciesBean; }

	/**
	 * Replaces only the reference, and a null argument is stored as it is.
	 */
	public void setListPolicies(ListPoliciesBean bean) { listPoliciesBean = bean; }

}
