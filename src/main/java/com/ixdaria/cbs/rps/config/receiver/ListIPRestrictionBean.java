/*
 * Form bean behind the IP restriction list page. It gives the ListTableBean base create and delete
 * buttons wired to EditReceiver's IP restriction triggers. It also supplies
 * IPRestrictionView.IP_RESTRICTION_VIEW as the preset view and EditIPRestriction.do for row edits.
 * Setter methods are looked up once per class and cached.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionMapping;

public class ListIPRestrictionBean extends ListTableBean implements IConstant
{
	/**
	 * Computed once at class load from this class; getSetterMethods returns the same cached array
	 * on every call.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListIPRestrictionBean.class);

	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", EditReceiver.CREATE_IP_RESTRICTION_TRIGGER);

	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", EditReceiver.DELETE_IP_RESTRICTION_TRIGGER);

	/**
	 * Static, so this empty list is shared by every instance of the bean.
	 */
	private static final List<IPRestrictionView> views = new ArrayList<IPRestrictionView>(0);

	private static final String EDIT_ACTION = "/rps/config/receiver/EditIPRestriction.do";

	private static final String EDIT_VIEW_ACTION = null;

	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;

	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

	public ListIPRestrictionBean()
	{
		// Uses the shorter base constructor ending in a null heading, without the privilege names
		// that the receiver and restore list beans pass.
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, null, views, IPRestrictionView.IP_RESTRICTION_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, null);
	}

	/**
	 * Adds nothing of its own; all reset behaviour comes from ListTableBean.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		super.reset(mapping, request);
	}
}
