/*
 * Carries the fields of the form that uploads a digital certificate for an email address: the
 * address, the uploaded file, a password, and an error flag with its message. Three right-button
 * sets are offered, all tied to UploadDigitalCertificate actions: OK, or Add, each with Cancel and
 * Help, plus OK and Cancel alone. The constructor starts with the OK set. reset clears the text
 * fields and error state.
 */
package com.ixdaria.cbs.system.config.email;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class UploadDigitalCertificateForm extends EditTabsBean implements IConstant
{
	private static final Method[] SETTER_METHODS = initSetterMethods(UploadDigitalCertificateForm.class);

	private static final boolean USE_FORM = true;
	private static final TabInfo[] TAB_LABELS = new TabInfo[]{};

	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]{};
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]{};
	public static final ButtonInfo[] RIGHT_BUTTONS_EDIT = new ButtonInfo[]{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", UploadDigitalCertificate.SUBMIT_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", UploadDigitalCertificate.CANCEL_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", UploadDigitalCertificate.HELP_ACTION)
	};
	/**
	 * Same actions as RIGHT_BUTTONS_EDIT, but the submit button is labelled Add.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_ADD = new ButtonInfo[]{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", UploadDigitalCertificate.SUBMIT_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", UploadDigitalCertificate.CANCEL_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", UploadDigitalCertificate.HELP_ACTION)
	};
	public static final ButtonInfo[] RIGHT_BUTTONS_EDIT_NO_HELP = new ButtonInfo[]{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", UploadDigitalCertificate.SUBMIT_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", UploadDigitalCertificate.CANCEL_ACTION)
	};
	private String emailAddress;
	/**
	 * Holds the uploaded multipart file; reset leaves it unchanged.
	 */
	private FormFile digitalCert;
	private boolean hasErrMsg;
	/**
	 * Starts as an empty string, so getErrMsg returns a non-null value unless a caller sets null.
	 */
	private String sErrMsg = "";
	private String password;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public UploadDigitalCertificateForm()
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS_EDIT);
	}

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public FormFile getDigitalCert()
	{
		return digitalCert;
	}

	public void setDigitalCert(FormFile digitalCert)
	{
		this.digitalCert = digitalCert;
	}

	public String getErrMsg()
	{
		return sErrMsg;
	}

	/**
	 * Writes the same field that getErrMsg reads, though the setter name carries the field's s
	 * prefix, so callers must use this exact name.
	 */
	public void setsErrMsg(String sErrMsg)
	{
		this.sErrMsg = sErrMsg;
	}

	public boolean getHasErrMsg()
	{
		return hasErrMsg;
	}

	public void setHasErrMsg(boolean hasErrMsg)
	{
		this.hasErrMsg = hasErrMsg;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// The base reset runs first, then the password, address and error state are blanked. The
		// uploaded file is not cleared here.
		super.reset(mapping, request);

		setPassword("");
		setEmailAddress("");
		setHasErrMsg(false);
		setsErrMsg("");
	}

}
