/*
 * Page bean for a form-based edit screen that has no tabs and one row of Start, Cancel and Help
 * buttons on the right. It holds a ListUsersBean whose table opens on the validation user view.
 * The no-argument constructor creates that list bean, the other constructor takes one from the
 * caller, and the ListUsers property can replace it later.
 */
package com.ixdaria.cbs.obs.access.user.validation;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

public class EditValidationBean extends EditTabsBean implements IConstant
{
	// start of javabean contract

	private static final Method[] SETTER_METHODS = initSetterMethods(EditValidationBean.class);
	/**
	 * SETTER_METHODS is computed once, when the class is initialised. This method returns that
	 * same array to every instance instead of scanning the class again.
	 */
	protected Method[] getSetterMethods() {
		return SETTER_METHODS;
	}

	// end of javabean contract

	private static final boolean USE_FORM = true;
	/**
	 * The tab list and the left and middle button rows are empty arrays, not null, so only the
	 * right row has content.
	 */
	private static final TabInfo[] TAB_LABELS = new TabInfo[]{};
	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]{};
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]{};
	/**
	 * Each button pairs a label key and an icon path with an action constant from EditValidation.
	 * The buttons reach the superclass in array order: Start, Cancel, Help.
	 */
	private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Start", "images/btn_ico_start_72.png", EditValidation.START_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditValidation.CANCEL_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditValidation.HELP_ACTION)
	};

	public static final String USERS_PARAM = "users";

	private ListUsersBean listUsersBean;

	public EditValidationBean()
	{
		// Creates its own list bean, so listUsersBean is set from the start.
		this(new ListUsersBean());
	}

	public EditValidationBean(ListUsersBean listUsers)
	{
		// All instances pass the same static arrays, so they share the same ButtonInfo objects.
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		listUsersBean = listUsers;
	}

	public ListUsersBean getListUsers() { return listUsersBean; }

	/**
	 * Stores the reference as given, without copying it, and a null argument is stored too.
	 */
	public void setListUsers(ListUsersBean bean) { listUsersBean = bean; }

}
