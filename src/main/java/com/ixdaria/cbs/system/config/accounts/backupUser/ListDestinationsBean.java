/*
 * Sets up a table of destinations, with create and delete buttons bound to the EditSysUser row
 * actions, no search button and no extra views; a row is edited through EditDestination.do.
 */
package com.ixdaria.cbs.system.config.accounts.backupUser;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.accounts.EditSysUser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListDestinationsBean extends ListTableBean implements IConstant
{
	/**
	 * Built once at class load and handed to the base class through getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListDestinationsBean.class);

	public static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", EditSysUser.CREATE_ROW_ACTION);
	public static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", EditSysUser.DELETE_ROW_ACTION);
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	
	private static final String EDIT_ACTION = "/system/config/accounts/backupUser/EditDestination.do";	
	private static final String EDIT_VIEW_ACTION = null;
	
	/**
	 * Both dialog sizes are Integer.MAX_VALUE and are passed unchanged to the base constructor.
	 */
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

	/**
	 * Static and empty, so every instance shares this one list; the constructor names
	 * TableView.DEFAULT_VIEW as the view.
	 */
	private static final List<TableView> views = new ArrayList<>(0);

	public ListDestinationsBean()
	{
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, TableView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT);
	}

 @Override
 	protected Method[] getSetterMethods()
 	{
 		return SETTER_METHODS;
 	}
}
