/*
 * Table bean that lists users for validation. It has no create, delete or search row buttons and
 * no edit action, and it opens on ValidationUserView.ALL. Every setting is a static constant
 * handed to the ListTableBean constructor in a single call.
 */
package com.ixdaria.cbs.obs.access.user.validation;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListUsersBean extends ListTableBean
{
	// start of javabean contract
	private static final Method[] SETTER_METHODS = initSetterMethods(ListUsersBean.class);
	/**
	 * Returns the array resolved once when the class loads, so instances share it.
	 */
	protected Method[] getSetterMethods() {
		return SETTER_METHODS;
	}
	// end of javabean contract

	private static final ButtonInfo CREATE_ROW_BUTTON = null;
	private static final ButtonInfo DELETE_ROW_BUTTON = null;
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	private static final String EDIT_ACTION = null;
	private static final String EDIT_VIEW_ACTION = "";
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
	/**
	 * A list created with capacity 0 and passed as the view list. The starting view is passed
	 * separately as ValidationUserView.ALL.
	 */
	private static final java.util.List<ValidationUserView> views = new ArrayList<ValidationUserView>(0);
	private static final String HEADING = "jsp.obs.access.user.Validation";

	public ListUsersBean()
	{
		// The arguments follow the superclass parameter order. The literals 1, 1 and null between
		// the starting view and EMPTY_CALL_TRIGGER are the same in every list bean here.
		super(
			CREATE_ROW_BUTTON,
			DELETE_ROW_BUTTON,
			SEARCH_ROW_BUTTON,
			views,
			ValidationUserView.ALL,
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
