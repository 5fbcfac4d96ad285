/*
 * Bean behind the system file list table. It passes ListTableBean no create, remove or search
 * buttons and no edit actions, together with an empty view list, SystemFileRow.COLUMNS, an 800 by
 * 600 edit dialog and two privilege names, and the table opens on page one.
 */
package com.ixdaria.cbs.system.advanced.restore;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListSystemFileBean extends ListTableBean implements IConstant
{
	/**
	 * Computed once per class by reflection; getSetterMethods returns the same array for every
	 * instance.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListSystemFileBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final ButtonInfo CREATE_ROW_BUTTON = null;
	private static final ButtonInfo REMOVE_ROW_BUTTON = null;
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;

	// define panels
	private static final List<SystemFileRow> views = new ArrayList<SystemFileRow>(0);

	// define custom action
	private static final String EDIT_ACTION = null;
	private static final String EDIT_VIEW_ACTION = null;

	// define edit dialog size
	private static final int EDIT_DIALOG_WIDTH = 800;
	private static final int EDIT_DIALOG_HEIGHT = 600;

	// define privilege for button
	private static final String CREATE_VIEW_PRIV = "SystemFileViewCreate";
	private static final String EDIT_VIEW_PRIV = "SystemFileViewEdit";

	/**
	 * Every instance shares the one static, empty views list.
	 */
	public ListSystemFileBean()
	{
		super(CREATE_ROW_BUTTON, REMOVE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, SystemFileRow.COLUMNS, 1, -1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, null, CREATE_VIEW_PRIV, EDIT_VIEW_PRIV);
		setCurrentPage(1);
	}
}
