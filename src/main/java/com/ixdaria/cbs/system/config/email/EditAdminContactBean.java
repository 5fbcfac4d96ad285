/*
 * Holds the form state for editing one administrator contact: a numeric id, a nested email bean
 * and a flag for receiving blind copies of mail. The page has no tabs and no left or middle
 * buttons, and its right buttons fire the submit, cancel and help actions of EditAdminContact.
 * reset is gated on the request, so state is cleared only when EditTabs reports a reset for this
 * page's URL list.
 */
package com.ixdaria.cbs.system.config.email;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.system.config.EditConfigBean$EmailBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditAdminContactBean extends EditTabsBean implements IConstant
{
	/**
	 * Setter methods are looked up once per class and handed back by getSetterMethods for reuse.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditAdminContactBean.class);

	public static final String EDIT_ADMIN_CONTACT_BEAN = "EditAdminContactBean";

	private static final boolean USE_FORM = true;
	private static final TabInfo[] TAB_LABELS = new TabInfo[]{};

	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]{};
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]{};
	public static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditAdminContact.SUBMIT_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditAdminContact.CANCEL_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditAdminContact.HELP_ACTION)
	};
	/**
	 * Same as RIGHT_BUTTONS without the Help button; the constructor always starts with
	 * RIGHT_BUTTONS.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = new ButtonInfo[]{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditAdminContact.SUBMIT_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditAdminContact.CANCEL_ACTION)
	};

	private int id;
	private EditConfigBean$EmailBean emailBean;
	private boolean receiveBccEmail;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public EditAdminContactBean()
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public EditConfigBean$EmailBean getEmailBean()
	{
		return emailBean;
	}

	public void setEmailBean(EditConfigBean$EmailBean emailBean)
	{
		this.emailBean = emailBean;
	}

	public boolean isReceiveBccEmail()
	{
		return receiveBccEmail;
	}

	public void setReceiveBccEmail(boolean receiveBccEmail)
	{
		this.receiveBccEmail = receiveBccEmail;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// Returns early with nothing cleared unless the check passes for the admin-contact edit
		// URLs.
		if (!EditTabs.isReset4NoIframe(request, IConstant$ParentAction.getUrlList(IConstant$ParentAction.SYSTEM_CONFIG_EMAIL_EDITADMINCONTACT)))
		{
			return;
		}
		super.reset(mapping, request);
		// The nested bean may still be null on a fresh form, so it is reset only when present. The
		// id and receiveBccEmail fields are not touched here.
		if (emailBean != null)
		{
			getEmailBean().reset(mapping, request);
		}
	}
}
