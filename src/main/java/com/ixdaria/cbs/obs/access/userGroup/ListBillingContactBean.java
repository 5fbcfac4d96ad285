/*
 * Table bean for a user group's billing contacts, opening on BillingRecipientView.RECIPIENT. Rows
 * are created and deleted through EditUserGroup's billing contact actions, and a row is edited
 * through EditBillingContact.do. Unlike the other list beans here, it also passes create and edit
 * view privilege names to the superclass.
 */
package com.ixdaria.cbs.obs.access.userGroup;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListBillingContactBean extends ListTableBean implements IConstant
{
	// start of javabean contract

	private static final Method[] SETTER_METHODS = initSetterMethods(ListBillingContactBean.class);
	protected Method[] getSetterMethods() {
		return SETTER_METHODS;
	}

	// end of javabean contract

	private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png",EditUserGroup.CREATE_BILLING_CONTACT_ACTION);
	private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png",EditUserGroup.DELETE_BILLING_CONTACT_ACTION);
	private static final ButtonInfo SEARCH_ROW_BUTTON = null;
	/**
	 * The only list bean here with a non-null edit action; the others pass null.
	 */
	private static final String EDIT_ACTION = "/obs/access/userGroup/EditBillingContact.do";
	private static final String EDIT_VIEW_ACTION = null;
	private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
	private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
	private static final java.util.List<BillingRecipientView> views = new ArrayList<BillingRecipientView>(0);
	private static final String HEADING = null;
	/**
	 * Each privilege constant holds its own name as its value, and both go last in the constructor
	 * call.
	 */
	private static final String CREATE_VIEW_PRIVILEGE = "CREATE_VIEW_PRIVILEGE";
	private static final String EDIT_VIEW_PRIVILEGE = "EDIT_VIEW_PRIVILEGE";

	public ListBillingContactBean()
	{
		// Passes sixteen arguments, while the other list beans pass fourteen; the extra two are
		// the privilege names.
		super(
			CREATE_ROW_BUTTON,
			DELETE_ROW_BUTTON,
			SEARCH_ROW_BUTTON,
			views,
			BillingRecipientView.RECIPIENT,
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
			EDIT_VIEW_PRIVILEGE);
	}

}
