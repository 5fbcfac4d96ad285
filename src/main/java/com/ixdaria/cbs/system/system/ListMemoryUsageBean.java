/*
 * Sets up the memory usage table page on ListTableBean. It uses ListMemoryUsageView.defaultView as
 * the starting view, with no extra views, no create, delete or search buttons, no heading and a
 * 600 by 300 edit dialog.
 */
package com.ixdaria.cbs.system.system;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListMemoryUsageBean extends ListTableBean
{
	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}
	
	/**
	 * Built once from ListMemoryUsageBean.class, so all instances return the same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListMemoryUsageBean.class);
	
	public ListMemoryUsageBean()
	{
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, ListMemoryUsageView.defaultView, 1, 1, null,
				EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING, CREATE_VIEW_PRIVILEGE,
				EDIT_VIEW_PRIVILEGE);
	}

	private static final ButtonInfo CREATE_ROW_BUTTON = null;
	private static final ButtonInfo DELETE_ROW_BUTTON = null;
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	private static final String EDIT_ACTION = null;
	private static final String EDIT_VIEW_ACTION = null;
	private static final int EDIT_DIALOG_WIDTH = 600;
	private static final int EDIT_DIALOG_HEIGHT = 300;
	private static final List<ListMemoryUsageView> views = new ArrayList<ListMemoryUsageView>(0);
	private static final String HEADING = null;
	/**
	 * The two privilege names are the only constructor arguments that differ from
	 * ListGarbageCollectorBean.
	 */
	private static final String CREATE_VIEW_PRIVILEGE = "MemoryUsageViewPriv";
	private static final String EDIT_VIEW_PRIVILEGE = "MemoryUsageEditPriv";
}
