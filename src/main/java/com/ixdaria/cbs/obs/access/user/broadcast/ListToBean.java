/*
 * Table bean behind the broadcast recipient picker. It offers no create, delete or search row
 * buttons and no edit action. It starts on the single "All" view defined in ListToView, with an
 * empty list of saved views. The setter methods are found once for the class.
 */
package com.ixdaria.cbs.obs.access.user.broadcast;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListToBean extends ListTableBean
{
	private static final Method[] SETTER_METHODS = initSetterMethods(ListToBean.class);

	/**
	 * Null buttons mean the table shows no create, delete or search controls.
	 */
	private static final ButtonInfo CREATE_ROW_BUTTON = null;
	private static final ButtonInfo DELETE_ROW_BUTTON = null;
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;

	/**
	 * Capacity 0 and never filled here, so only the default view is available.
	 */
	private static final List<ListToView> views = new ArrayList<ListToView>(0);

	private static final String EDIT_ACTION = null;
	private static final String EDIT_VIEW_ACTION = "";

	/**
	 * Integer.MAX_VALUE is given for both edit-dialog dimensions. No edit action is set, so no
	 * edit dialog is configured.
	 */
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public ListToBean()
	{
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, ListToView.allView, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT);
	}
}
