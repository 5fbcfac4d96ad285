/*
 * Builds the list page of allowed IP ranges from static settings handed to ListTableBean by the
 * no-argument constructor. The constructor passes the Create and Delete buttons, an empty view
 * list with AllowedIPOnServerView.DEFAULT_VIEW, the edit page path and two privilege names.
 * Reflected setters are computed once and shared by every instance.
 */
package com.ixdaria.cbs.system.advanced.allowedIP;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.advanced.Index;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * List page of allowed IP ranges. Rows open editAllowedIPOnServer.do.
 */
public class ListAllowedIPOnServerBean extends ListTableBean implements IConstant
{
	/**
	 * Built once when the class loads, by reflection over this class, and returned by
	 * getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListAllowedIPOnServerBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * Clicking fires the trigger defined in Index, as DELETE_BUTTON does.
	 */
	private static final ButtonInfo CREATE_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", Index.createAllowedIPTrigger);

	private static final ButtonInfo DELETE_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", Index.deleteAllowedIPTrigger);

	/**
	 * Passed to the superclass as null, like SUB_TITLE, FOOTER_TEXT and BUTTONS.
	 */
	private static final ButtonInfo EXTRA_BUTTON = null;

	private static final String SUB_TITLE = null;

	private static final List<View> VIEWS = new ArrayList<View>(0);

	private static final String FOOTER_TEXT = null;

	private static final ButtonInfo[] BUTTONS = null;

	public ListAllowedIPOnServerBean()
	{
		// The list always starts from DEFAULT_VIEW. VIEWS is empty, so there are no other views to
		// choose from.
		super(CREATE_BUTTON, DELETE_BUTTON, EXTRA_BUTTON, VIEWS, AllowedIPOnServerView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER
				, "/system/advanced/allowedIP/editAllowedIPOnServer.do", SUB_TITLE, Integer.MAX_VALUE
				, Integer.MAX_VALUE, FOOTER_TEXT, "DebugViewPriv", "DebugEditPriv", BUTTONS);
	}
}
