/*
 * Configures the list-table base for a log listing with no create, delete or search buttons, no
 * edit actions, no heading and an empty view list, defaulting to ListLogsView.DEFAULT_VIEW.
 */
package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListLogsBean extends ListTableBean
{
	private static final Method[] SETTER_METHODS = initSetterMethods(ListLogsBean.class);
	private static final ButtonInfo CREATE_ROW_BUTTON = null;
	private static final ButtonInfo DELETE_ROW_BUTTON = null;
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	private static final String EDIT_ACTION = null;
	private static final String EDIT_VIEW_ACTION = null;
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
	/**
	 * Static and created empty with capacity 0, so every instance passes the same list object to
	 * the superclass.
	 */
	private static final List<ListLogsView> views = new ArrayList<>(0);
	private static final String HEADING = null;
	private static final String CREATE_VIEW_PRIVILEGE = "CREATE_VIEW_PRIVILEGE";
	private static final String EDIT_VIEW_PRIVILEGE = "EDIT_VIEW_PRIVILEGE";

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public ListLogsBean()
	{
		// EMPTY_CALL_TRIGGER is not declared in this class, so it comes from the superclass side.
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, ListLogsView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING, CREATE_VIEW_PRIVILEGE, EDIT_VIEW_PRIVILEGE);
	}
}
