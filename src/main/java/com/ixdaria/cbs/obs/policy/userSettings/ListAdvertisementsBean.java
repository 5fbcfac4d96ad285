/*
 * Configures a list table of advertisements with a create and a delete button, no search button,
 * no alternative views and an edit action path. All of these are fixed as constants and handed to
 * ListTableBean in the single constructor.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.policy.EditPolicy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListAdvertisementsBean extends ListTableBean implements IConstant
{
	/**
	 * Computed once from this class and returned by the getSetterMethods override.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListAdvertisementsBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	// Const
	// Buttons for user to press
	public static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", EditPolicy.CREATE_ROW_TRIGGER);			// create button

	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", EditPolicy.DELETE_ROW_TRIGGER);	// delete button
	
	/**
	 * Left null, so no search button is passed to the table.
	 */
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;

	private static final String EDIT_ACTION = "/obs/policy/userSettings/EditAdvertisement.do";		// edit action
	
	/**
	 * Null, so no separate view action is given alongside EDIT_ACTION.
	 */
	private static final String EDIT_VIEW_ACTION = null;
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
	
	/**
	 * Shared by every instance; empty, with initial capacity 0.
	 */
	private static final List<ListView> views = new ArrayList<ListView>(0);	// no views

	public ListAdvertisementsBean()
	{
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, ListView.DEFAULT_VIEW, 1, 1,
				null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT);
	}
}
