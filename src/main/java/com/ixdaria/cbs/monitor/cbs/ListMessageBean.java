/*
 * Configures ListTableBean to list messages. The list has no create, delete, search or custom
 * buttons and starts with an empty views list on ListMessageView.DEFAULT_VIEW. Opening a row goes
 * to the ShowMessage.do action, with both dialog dimensions set to Integer.MAX_VALUE.
 */
package com.ixdaria.cbs.monitor.cbs;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListMessageBean extends ListTableBean
{
	/**
	 * Built once per class by reflection and returned on every getSetterMethods call.
	 */
	private static final Method[] SETTER_METHODS			= initSetterMethods(ListMessageBean.class);

	private static final ButtonInfo CREATE_ROW_BUTTON		= null;
	private static final ButtonInfo DELETE_ROW_BUTTON		= null;

	private static final ButtonInfo SEARCH_ROW_BUTTON       = null;

	private static final ButtonInfo[] CUSTOM_BUTTONS        = null;

	private static final List<ListMessageView> views			= new ArrayList<ListMessageView>(0);
	private static final String EDIT_ACTION					= "/monitor/cbs/ShowMessage.do";
	private static final String EDIT_VIEW_ACTION			= "";

	private static final int EDIT_DIALOG_WIDTH				= Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT				= Integer.MAX_VALUE;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public ListMessageBean()
	{
		// This passes seventeen arguments, ending with CUSTOM_BUTTONS, whereas the log list beans
		// use a sixteen-argument form with privilege names.
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, ListMessageView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, null, null, null, CUSTOM_BUTTONS);
	}



}
