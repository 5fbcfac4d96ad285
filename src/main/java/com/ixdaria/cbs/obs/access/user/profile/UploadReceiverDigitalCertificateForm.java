/*
 * Holds the form for uploading a receiver's digital certificate: an email address, the uploaded
 * file, an error flag and message, and a sFrom value. It has no tabs and no left or middle
 * buttons. The constructor starts with the OK, cancel and help buttons, and the class also offers
 * an add set and an OK-without-help set. Every button uses a submit, cancel or help action defined
 * in UploadDigitalCertificate. reset runs the base reset and then clears the text fields and the
 * error flag.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.email.UploadDigitalCertificate;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class UploadReceiverDigitalCertificateForm extends EditTabsBean implements IConstant
{
	/**
	 * Computed once per class and shared through getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(UploadReceiverDigitalCertificateForm.class);

	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final boolean USE_FORM = true;
	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] {};
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] {};
	public static final ButtonInfo[] RIGHT_BUTTONS_EDIT = new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", UploadDigitalCertificate.ACTION_SUBMIT), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", UploadDigitalCertificate.ACTION_CANCEL), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", UploadDigitalCertificate.ACTION_HELP) };
	/**
	 * Same as RIGHT_BUTTONS_EDIT except the first button is labelled Add; it still submits through
	 * ACTION_SUBMIT.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_ADD = new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", UploadDigitalCertificate.ACTION_SUBMIT), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", UploadDigitalCertificate.ACTION_CANCEL), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", UploadDigitalCertificate.ACTION_HELP) };
	public static final ButtonInfo[] RIGHT_BUTTONS_EDIT_NO_HELP = new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", UploadDigitalCertificate.ACTION_SUBMIT), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", UploadDigitalCertificate.ACTION_CANCEL) };

	private String emailAddress;
	/**
	 * The file part comes from the Struts multipart upload.
	 */
	private FormFile digitalCert;
	private boolean hasErrMsg;
	/**
	 * Starts as an empty string, so getErrMsg returns "" before any set, while the other strings
	 * stay null until reset.
	 */
	private String sErrMsg = "";
	private String sFrom;

	public UploadReceiverDigitalCertificateForm()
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

	/**
	 * The message is read here but written through setsErrMsg.
	 */
	public String getErrMsg()
	{
		return this.sErrMsg;
	}

	public void setsErrMsg(String sErrMsg)
	{
		this.sErrMsg = sErrMsg;
	}

	public boolean getHasErrMsg()
	{
		return this.hasErrMsg;
	}

	public void setHasErrMsg(boolean hasErrMsg)
	{
		this.hasErrMsg = hasErrMsg;
	}

	public String getFrom()
	{
		return this.sFrom;
	}

	public void setFrom(String sFrom)
	{
		this.sFrom = sFrom;
	}

	/**
	 * Calls the base reset first, then sets the email address, error message and sFrom to empty
	 * strings and the error flag to false. digitalCert is left unchanged.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		super.reset(mapping, request);
		setEmailAddress("");
		setHasErrMsg(false);
		setsErrMsg("");
		setFrom("");
	}
}
