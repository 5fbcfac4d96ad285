/*
 * Configures the list table for email server settings: create and delete buttons bound to Index
 * actions, no search button, row edits sent to editEmailServerSetting.do, and separate privilege
 * names for creating and editing views.
 */
package com.ixdaria.cbs.system.config.email;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.Index;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListEmailServerSettingsBean extends ListTableBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(ListEmailServerSettingsBean.class);
	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", Index.CREATE_EMAIL_SERVER_SETTING_ACTION);
	private static final ButtonInfo DELETE_ROW_BUTTON =
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", Index.DELETE_EMAIL_SERVER_SETTING_ACTION);
	/**
	 * Null here and in EDIT_VIEW_ACTION means no search button or view-edit action is supplied to
	 * the list.
	 */
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	private static final String EDIT_ACTION = "/system/config/email/editEmailServerSetting.do";
	private static final String EDIT_VIEW_ACTION = null;
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
	/**
	 * Stays empty, so EmailServerSettingView.defaultView is the only view passed to the list.
	 */
	private static final List<EmailServerSettingView> views = new ArrayList<EmailServerSettingView>(0);
	private static final String HEADING = null;
	private static final String CREATE_VIEW_PRIVILEGE = "EmailServerSettingViewPriv";
	private static final String EDIT_VIEW_PRIVILEGE = "EmailServerSettingEditPriv";

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public ListEmailServerSettingsBean()
	{
		// Every argument is a class constant or an IConstant value, so each instance is configured
		// identically.
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, EmailServerSettingView.defaultView, 1, 1, null,
			  EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING,
			  CREATE_VIEW_PRIVILEGE, EDIT_VIEW_PRIVILEGE);
	}
}
