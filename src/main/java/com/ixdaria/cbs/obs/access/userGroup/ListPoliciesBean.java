/*
 * Table bean for the policies of a user group. Its create and delete row buttons are bound to
 * EditUserGroup's policy actions, and it has no search button, edit action or heading. Every
 * setting is a static constant handed to ListTableBean in a single constructor call.
 */
package com.ixdaria.cbs.obs.access.userGroup;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.policy.PolicyListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListPoliciesBean extends ListTableBean implements IConstant
{
	// start of javabean contract

	private static final Method[] SETTER_METHODS = initSetterMethods(ListPoliciesBean.class);
	protected Method[] getSetterMethods() {
		return SETTER_METHODS;
	}

	// end of javabean contract

	public static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png",EditUserGroup.CREATE_POLICY_ACTION);
	/**
	 * Bound to EditUserGroup.DELETE_POLICY_ACTION. SEARCH_ROW_BUTTON is null, so no search button
	 * is shown.
	 */
	public static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png",EditUserGroup.DELETE_POLICY_ACTION);
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	private static final String EDIT_ACTION = null;
	private static final String EDIT_VIEW_ACTION = null;
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
	/**
	 * A PolicyListView list created with capacity 0 and passed as the view list.
	 */
	private static final java.util.List<PolicyListView> views = new ArrayList<PolicyListView>(0);
	/**
	 * Null, like EDIT_ACTION and EDIT_VIEW_ACTION, so the superclass gets no heading and no edit
	 * target.
	 */
	private static final String HEADING = null;

	public ListPoliciesBean()
	{
		// The table starts out on PolicyListView.backupUserView, since the views list is empty.
		super(
			CREATE_ROW_BUTTON,
			DELETE_ROW_BUTTON,
			SEARCH_ROW_BUTTON,
			views,
			PolicyListView.backupUserView,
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
