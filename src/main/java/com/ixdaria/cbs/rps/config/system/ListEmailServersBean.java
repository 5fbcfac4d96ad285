/*
 * Form bean for the email server list table. It wires the Create and Delete buttons to the
 * triggers in ListEmailServers and starts on the default view. Its view list is an empty list
 * shared by every instance, and both edit actions are null.
 */
package com.ixdaria.cbs.rps.config.system;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.email.EmailServerSettingView;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionMapping;

public class ListEmailServersBean extends ListTableBean implements IConstant
{
	/* Static Constants */
    private static final Method SETTER_METHODS[] = initSetterMethods(ListEmailServersBean.class);

    private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", ListEmailServers.addEmailServerTrigger);
    private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", ListEmailServers.deleteEmailServerTrigger);

	/**
	 * Created with capacity 0 and shared by every instance through the constructor.
	 */
	private static final List<EmailServerSettingView> views = new ArrayList<EmailServerSettingView>(0);
	private static final String EDIT_ACTION = null;
	private static final String EDIT_VIEW_ACTION = null;
    private static final int EDIT_DIALOG_WIDTH  = 900;
    private static final int EDIT_DIALOG_HEIGHT = 500;

	@Override
	protected Method[] getSetterMethods() { return SETTER_METHODS; }

	public ListEmailServersBean() {
		// The heading key given here applies unless it is replaced, as
		// AddEmailServer.setEmailServer does with its own key. The edit dialog size is 900 by 500.
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, null, views, EmailServerSettingView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, "jsp.rdr.config.system.EmailServerSettings");
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// This override only delegates to the base class and adds no behavior of its own.
		super.reset(mapping, request);
	}
}
