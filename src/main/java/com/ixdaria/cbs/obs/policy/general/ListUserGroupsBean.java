/*
 * Configures the user-groups list page. It hands ListTableBean fixed button, action, dialog-size
 * and heading settings, together with the all-columns view that ListUserGroupsView defines.
 */
package com.ixdaria.cbs.obs.policy.general;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListUserGroupsBean extends ListTableBean
	implements IConstant
{
	/**
	 * Built once, when the class loads, from ListUserGroupsBean.class. Every instance shares it
	 * through getSetterMethods.
	 */
	private final static Method[] SETTER_METHODS
		= initSetterMethods(ListUserGroupsBean.class);
	
	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private final static ButtonInfo CREATE_ROW_BUTTON = null;

	private final static ButtonInfo DELETE_ROW_BUTTON = null;

	private final static ButtonInfo SEARCH_ROW_BUTTON = null;

	private final static String EDIT_ACTION = null;

	private final static String EDIT_VIEW_ACTION = null;

	private final static int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;

	private final static int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

	/**
	 * Holds no entries and has capacity zero. The view actually used reaches the superclass
	 * separately, as ListUserGroupsView.allColumnsView.
	 */
	private final static List<ListUserGroupsView> views = new ArrayList<ListUserGroupsView>(0);

	private final static String HEADING = "";

	public ListUserGroupsBean()
	{
		// The view list and the default view are passed as separate arguments. The two literal 1
		// values and the null sit between the default view and EMPTY_CALL_TRIGGER.
		super(
			CREATE_ROW_BUTTON,
			DELETE_ROW_BUTTON,
			SEARCH_ROW_BUTTON,
			views,
			ListUserGroupsView.allColumnsView,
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
