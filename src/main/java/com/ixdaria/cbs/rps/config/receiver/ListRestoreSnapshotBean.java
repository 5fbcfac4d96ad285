/*
 * Form bean for the list of snapshots to restore. It passes null for both the create and delete
 * buttons. Row edits go to RestoreSnapshot.do. The base receives SnapshotViewPriv and
 * SnapshotEditPriv as its privilege names.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionMapping;

public class ListRestoreSnapshotBean extends ListTableBean implements IConstant
{
	/**
	 * Computed once at class load and returned unchanged by getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListRestoreSnapshotBean.class);

	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * Static empty list shared by every instance.
	 */
	private static final List<RestoreSnapshotView> views = new ArrayList<RestoreSnapshotView>(0);

	private static final String EDIT_ACTION = "/rps/config/receiver/RestoreSnapshot.do";

	private static final String EDIT_VIEW_ACTION = null;

	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;

	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

	private static final String HEADING = null;

	private static final String CREATE_VIEW_PRIVILEGE = "SnapshotViewPriv";

	private static final String EDIT_VIEW_PRIVILEGE = "SnapshotEditPriv";

	public ListRestoreSnapshotBean()
	{
		// The first two nulls take the place of the create and delete buttons;
		// RESTORE_SNAPSHOT_VIEW is handed over as the preset view.
		super(null, null, null, views, RestoreSnapshotView.RESTORE_SNAPSHOT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT,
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
