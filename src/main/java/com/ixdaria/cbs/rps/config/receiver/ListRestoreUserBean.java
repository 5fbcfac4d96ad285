/*
 * Form bean for the restore user list, set up like the snapshot list bean but with no edit action
 * at all. Both edit actions are null, there are no create or delete buttons, and the base receives
 * RestoreViewPriv and RestoreEditPriv. RestoreSnapshotBean holds an instance of it as a nested
 * property.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionMapping;

public class ListRestoreUserBean extends ListTableBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(ListRestoreUserBean.class);

	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final List<RestoreUserView> views = new ArrayList<RestoreUserView>(0);

	/**
	 * Null, so the base is given no row edit action; EDIT_VIEW_ACTION below is null too.
	 */
	private static final String EDIT_ACTION = null;

	private static final String EDIT_VIEW_ACTION = null;

	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;

	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

	private static final String HEADING = null;

	private static final String CREATE_VIEW_PRIVILEGE = "RestoreViewPriv";

	private static final String EDIT_VIEW_PRIVILEGE = "RestoreEditPriv";

	public ListRestoreUserBean()
	{
		// No create or delete buttons; RESTORE_USER_VIEW is passed as the preset view along with
		// the restore privilege names.
		super(null, null, null, views, RestoreUserView.RESTORE_USER_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT,
				HEADING, CREATE_VIEW_PRIVILEGE, EDIT_VIEW_PRIVILEGE);
	}

	/**
	 * Delegates entirely to ListTableBean.reset.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		super.reset(mapping, request);
	}
}
