/*
 * Configures the contacts list table by passing fixed buttons, an edit action and an empty view
 * list to the shared list-table base. Create and delete buttons carry the EditUser contact actions
 * along with the privilege read names for adding and removing contacts. Rows are edited through
 * the EditContact action, and there is no search button or view-only action.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.access.user.EditUser;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListContactsBean extends ListTableBean implements IConstant
{

	/**
	 * Computed once per class and handed out by getSetterMethods, so every instance shares the
	 * same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ListContactsBean.class);

	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", EditUser.ACTION_ADD_CONTACT, true, PrivilegeConstant$Privilege.AddContact.getReadName(), null);
	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", EditUser.ACTION_REMOVE_CONTACT, true, PrivilegeConstant$Privilege.RemoveContact.getReadName(), null);
	/**
	 * No search button and no view-only edit action are configured for this list.
	 */
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	private static final String EDIT_ACTION = "/obs/access/user/profile/EditContact.do";
	private static final String EDIT_VIEW_ACTION = null;
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

	/**
	 * Static, so one empty list is shared by every instance.
	 */
	private static final List<UserContactView> views = new ArrayList<>(0);

	public ListContactsBean()
	{
		super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, UserContactView.allView, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT);
	}
}
