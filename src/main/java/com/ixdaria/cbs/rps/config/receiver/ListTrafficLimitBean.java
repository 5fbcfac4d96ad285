/*
 * Form bean for the traffic limit list, laid out like the IP restriction list bean. Its create and
 * delete buttons are bound to EditReceiver's traffic limit triggers. TRAFFIC_LIMIT_VIEW is the
 * preset view, EditTrafficLimit.do handles row edits, and setter methods are cached once per
 * class.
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

public class ListTrafficLimitBean extends ListTableBean implements IConstant
{
	/**
	 * Computed once at class load from this class and reused by every instance.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListTrafficLimitBean.class);

	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", EditReceiver.CREATE_TRAFFIC_LIMIT_TRIGGER);

	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", EditReceiver.DELETE_TRAFFIC_LIMIT_TRIGGER);

	/**
	 * Static, so this empty list is shared by every instance.
	 */
	private static final List<TrafficLimitView> views = new ArrayList<TrafficLimitView>(0);

	private static final String EDIT_ACTION = "/rps/config/receiver/EditTrafficLimit.do";

	private static final String EDIT_VIEW_ACTION = null;

	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;

	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

	public ListTrafficLimitBean()
	{
		// Same shorter base constructor as the IP restriction bean, with a null heading and no
		// privilege names.
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, null, views, TrafficLimitView.TRAFFIC_LIMIT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION,
				EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, null);
	}

	/**
	 * Delegates entirely to ListTableBean.reset.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		super.reset(mapping, request);
	}
}
