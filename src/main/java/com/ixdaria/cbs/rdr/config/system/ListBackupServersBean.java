/*
 * List table of backup servers, embedded in the server configuration page. Its create and delete
 * row buttons run triggers defined on Index, and editing a row opens EditBackupServer.do. It has
 * no extra list views, no view-only action and no heading.
 */
package com.ixdaria.cbs.rdr.config.system;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.rdr.config.Index;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionMapping;

public class ListBackupServersBean extends ListTableBean implements IConstant
{
	/**
	 * Setter reflection is computed once for the class and shared through getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListBackupServersBean.class);

	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", Index.createTrigger);
	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", Index.deleteTrigger);

	/**
	 * An empty list with capacity 0, so the table has no list views to choose from beyond
	 * ListView.DEFAULT.
	 */
	private final static List<ListView> views = new ArrayList<ListView>(0);

	private static final String EDIT_ACTION = "/rdr/config/system/EditBackupServer.do";
	private static final String EDIT_VIEW_ACTION = null;
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
	private static final String HEADING = null;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public ListBackupServersBean()
	{
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, null, views, ListView.DEFAULT, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING);
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// Adds nothing to the superclass reset.
		super.reset(mapping, request);
	}
}
