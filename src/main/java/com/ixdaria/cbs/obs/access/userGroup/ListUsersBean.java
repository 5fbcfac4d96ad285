/*
 * Table bean for the users of a user group. It has no create, delete or search buttons, no edit
 * actions and no heading. It opens on GroupUserView.DEFAULT_VIEW with an empty view list, and
 * every setting is a static constant passed to ListTableBean in a single constructor call.
 */
package com.ixdaria.cbs.obs.access.userGroup;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListUsersBean extends ListTableBean implements IConstant
{
	// start of javabean contract

	private static final Method[] SETTER_METHODS = initSetterMethods(ListUsersBean.class);
	/**
	 * Returns the setter array that is resolved once per class and shared by all instances.
	 */
	protected Method[] getSetterMethods() {
		return SETTER_METHODS;
	}

	// end of javabean contract

	private static final ButtonInfo CREATE_ROW_BUTTON = null;
	private static final ButtonInfo DELETE_ROW_BUTTON = null;
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	private static final String EDIT_ACTION = null;
	private static final String EDIT_VIEW_ACTION = null;
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
	/**
	 * An empty GroupUserView list; the starting view is passed separately.
	 */
	private static final java.util.List<GroupUserView> views = new ArrayList<GroupUserView>(0);
	private static final String HEADING = null;

	public ListUsersBean()
	{
		// Uses the same argument layout as the validation ListUsersBean. The differences are the
		// starting view, a null EDIT_VIEW_ACTION and a null heading.
		super(
			CREATE_ROW_BUTTON,
			DELETE_ROW_BUTTON,
			SEARCH_ROW_BUTTON,
			views,
			GroupUserView.DEFAULT_VIEW,
			1,
			1,
			null,
			EMPTY_CALL_TRIGGER,
			EDIT_ACTION,
			EDIT_VIEW_ACTION,
			EDIT_DIALOG_WIDTH,
			EDIT_DIALOG_HEIGHT,
			HEADING);
	}

}
