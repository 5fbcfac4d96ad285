/*
 * Configures the list page of debug entries by passing fixed settings to ListTableBean: create and
 * delete row buttons bound to Index triggers, no search button, the default view of
 * ListDebugsView, an edit action path, and the view and edit privilege names.
 */
package com.ixdaria.cbs.system.advanced.debug;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.advanced.Index;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListDebugsBean extends ListTableBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(ListDebugsBean.class);

	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", Index.createTrigger );
	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", Index.deleteTrigger );
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;

	private static final String EDIT_ACTION = "/system/advanced/debug/editDebug.do";
	private static final String EDIT_VIEW_ACTION = null;
	/**
	 * Both dialog dimensions are passed as Integer.MAX_VALUE rather than as a pixel size.
	 */
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
	/**
	 * Empty and never added to here, so the only view the table gets from this class is
	 * ListDebugsView.defaultView, which is passed alongside it.
	 */
	private static final List<ListDebugsView> views = new ArrayList<ListDebugsView>(0);
	private static final String HEADING = null;
	
	/**
	 * Privilege names handed to the base class; the create slot gets the view privilege and the
	 * edit slot gets the edit privilege.
	 */
	private static final String CREATE_VIEW_PRIVILEGE = "DebugViewPriv";
	private static final String EDIT_VIEW_PRIVILEGE = "DebugEditPriv";
	private static final ButtonInfo[] CUSTOM_BUTTONS = null;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public ListDebugsBean()
	{
		super(
			CREATE_ROW_BUTTON, 
			DELETE_ROW_BUTTON, 
			SEARCH_ROW_BUTTON, 
			views,
			ListDebugsView.defaultView,
			1,
    		1,
			null, 
			EMPTY_CALL_TRIGGER, 
			EDIT_ACTION,
			EDIT_VIEW_ACTION,
			EDIT_DIALOG_WIDTH, 
			EDIT_DIALOG_HEIGHT,
			HEADING,
			CREATE_VIEW_PRIVILEGE,
			EDIT_VIEW_PRIVILEGE,
			CUSTOM_BUTTONS
		);
	}
}
