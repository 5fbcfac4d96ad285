/*
 * Holds the reset-password form: a user id, the new password typed twice, an error message and
 * flags for a successful reset, for showing the password and for a user login. It has no tabs and
 * no left or middle buttons. The constructors always pass the save, cancel and help buttons on the
 * right, and RIGHT_BUTTONS_HELP is a help-only set that neither constructor uses. Nothing here
 * compares password with retypePassword.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

public class ResetPasswordBean extends EditTabsBean implements IConstant
{
	/**
	 * Computed once per class and shared through getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ResetPasswordBean.class);

	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final boolean USE_FORM = true;
	/**
	 * Empty arrays, so no tabs and no left or middle buttons are shown.
	 */
	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] {};
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] {};
	/**
	 * All three buttons map to actions defined in ResetPassword.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_SAVE = new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_save_72.png", ResetPassword.ACTION_SAVE), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", ResetPassword.ACTION_CANCEL), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", ResetPassword.ACTION_HELP) };
	public static final ButtonInfo[] RIGHT_BUTTONS_HELP = new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", ResetPassword.ACTION_HELP) };

	private String uid;
	private String password;
	private String retypePassword;
	private String errorMessage;
	private boolean resetOK;
	private boolean showPassword;
	private boolean bUserLogin;

	public ResetPasswordBean()
	{
		// Defaults are empty strings, resetOK false, showPassword false and bUserLogin true.
		this("", "", "", "", false, false, true);
	}

	public ResetPasswordBean(String uid, String password, String retypePassword, String errorMessage, boolean resetOK, boolean showPassword, boolean bUserLogin)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS_SAVE);

		this.uid = uid;
		this.password = password;
		this.retypePassword = retypePassword;
		this.errorMessage = errorMessage;
		this.resetOK = resetOK;
		this.showPassword = showPassword;
		this.bUserLogin = bUserLogin;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getRetypePassword()
	{
		return retypePassword;
	}

	public void setRetypePassword(String retypePassword)
	{
		this.retypePassword = retypePassword;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public boolean isResetOK()
	{
		return resetOK;
	}

	public void setResetOK(boolean resetOK)
	{
		this.resetOK = resetOK;
	}

	public boolean isShowPassword()
	{
		return showPassword;
	}

	public void setShowPassword(boolean showPassword)
	{
		this.showPassword = showPassword;
	}

	/**
	 * Under JavaBeans naming this pair forms a property called userLogin, not bUserLogin.
	 */
	public boolean isUserLogin()
	{
		return bUserLogin;
	}

	public void setUserLogin(boolean bUserLogin)
	{
		this.bUserLogin = bUserLogin;
	}
}
