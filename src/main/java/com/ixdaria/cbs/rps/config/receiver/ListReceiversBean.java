/*
 * Form bean for the receiver list page. Beyond the base table settings, it carries two strings of
 * its own, an error message and search criteria. Both start empty rather than null. Its create and
 * delete buttons fire ListReceivers' row triggers, and rows open EditReceiver.do with update=Y.
 * The base is also given privilege names for creating and editing views.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListReceiversBean extends ListTableBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(ListReceiversBean.class);

	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final List<ReceiverView> views = new ArrayList<ReceiverView>(0);

	/**
	 * The update=Y query parameter is part of the action path, so every row edit request carries
	 * it.
	 */
	private static final String EDIT_ACTION = "/rps/config/receiver/EditReceiver.do?update=Y";

	/**
	 * An empty string here, where the other list beans in this package pass null.
	 */
	private static final String EDIT_VIEW_ACTION = "";

	/**
	 * Public, unlike the private dialog sizes in the other list beans, so code outside this class
	 * can read them.
	 */
	public static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;

	public static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

	private static final String HEADING = null;

	/**
	 * Starts as an empty string, so a page reading it before any setter call gets "" rather than
	 * null.
	 */
	private String errMsg = "";

	/**
	 * Same empty default as errMsg; the setter stores whatever it is given, null included.
	 */
	private String searchCriteria = "";

	private static final String CREATE_VIEW_PRIVILEGE = "CREATE_VIEW_PRIVILEGE";

	private static final String EDIT_VIEW_PRIVILEGE = "EDIT_VIEW_PRIVILEGE";

	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", ListReceivers.CREATE_ROW_TRIGGER);

	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", ListReceivers.DELETE_ROW_TRIGGER);

	public ListReceiversBean()
	{
		// Longer base constructor: it adds a heading and the two privilege names to the settings
		// the IP restriction bean passes.
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, null, views, ReceiverView.RECEIVERS_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING, CREATE_VIEW_PRIVILEGE, EDIT_VIEW_PRIVILEGE);
	}

	public String getErrMsg()
	{
		return errMsg;
	}

	public void setErrMsg(String errMsg)
	{
		this.errMsg = errMsg;
	}

	public String getSearchCriteria()
	{
		return searchCriteria;
	}

	public void setSearchCriteria(String searchCriteria)
	{
		this.searchCriteria = searchCriteria;
	}
}
