package com.ixdaria.cbs.obs.access.user.backupSet.others;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the recovery section of the encryption settings. The nested file bean is reset
 * together with this bean.
 */
public class EditOthersBean$EncryptionBean$RecoveryBean extends ActionForm
{
	private boolean show;

	private String bsetID;

	private String bsetName;

	private EditOthersBean$EncryptionBean$RecoveryBean$FileBean file;

	private String error;

	private String senderName;

	private String senderEmail;

	/* Default Constructor **/
	public EditOthersBean$EncryptionBean$RecoveryBean()
	{
		// The default constructor builds a FileBean so that reset can call into it without a null
		// check.
		this(false,
			"",
			"",
			new EditOthersBean$EncryptionBean$RecoveryBean$FileBean(),
			"",
			"",
			"");
	}// End of public EditOthersBean$EncryptionBean$RecoveryBean()

	/**
	 * @param show
	 * @param bsetID
	 * @param bsetName
	 * @param file
	 * @param error
	 * @param senderName
	 * @param senderEmail
	 */
	public EditOthersBean$EncryptionBean$RecoveryBean(boolean show, String bsetID, String bsetName, EditOthersBean$EncryptionBean$RecoveryBean$FileBean file, String error, String senderName, String senderEmail)
	{
		this.show = show;
		this.bsetID = bsetID;
		this.bsetName = bsetName;
		this.file = file;
		this.error = error;
		this.senderName = senderName;
		this.senderEmail = senderEmail;
	}// End of public EditOthersBean$EncryptionBean$RecoveryBean(boolean show, String bsetID, String bsetName, EditOthersBean$EncryptionBean$RecoveryBean$FileBean file, String error, String senderName, String senderEmail)

	/**
	 * @return Returns the show.
	 */
	public boolean isShow()
	{
		return show;
	}

	/**
	 * @param show The show to set.
	 */
	public void setShow(boolean show)
	{
		this.show = show;
	}

	/**
	 * @return Returns the bsetID.
	 */
	public String getBsetID()
	{
		return bsetID;
	}
	
	/**
	 * @param bsetID The bsetID to set.
	 */
	public void setBsetID(String bsetID)
	{
		this.bsetID = bsetID;
	}
	
	/**
	 * @return Returns the bsetName.
	 */
	public String getBsetName()
	{
		return bsetName;
	}
	
	/**
	 * @param bsetName The bsetName to set.
	 */
	public void setBsetName(String bsetName)
	{
		this.bsetName = bsetName;
	}

	/**
	 * @return Returns the file.
	 */
	public EditOthersBean$EncryptionBean$RecoveryBean$FileBean getFile()
	{
		return file;
	}

	/**
	 * @param file The file to set.
	 */
	public void setFile(EditOthersBean$EncryptionBean$RecoveryBean$FileBean file)
	{
		this.file = file;
	}

	/**
	 * @return Returns the error.
	 */
	public String getError()
	{
		return error;
	}

	/**
	 * @param error The error to set.
	 */
	public void setError(String error)
	{
		this.error = error;
	}

	/**
	 * @return Returns the senderName.
	 */
	public String getSenderName()
	{
		return senderName;
	}

	/**
	 * @param senderName The senderName to set.
	 */
	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}

	/**
	 * @param senderEmail The senderEmail to set.
	 */
	public void setSenderEmail(String senderEmail)
	{
		this.senderEmail = senderEmail;
	}

	/**
	 * @return Returns the senderEmail.
	 */
	public String getSenderEmail()
	{
		return senderEmail;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, jakarta.servlet.http.HttpServletRequest)
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		this.bsetID = "";
		this.bsetName = "";
		// This throws NullPointerException if setFile or the full constructor left file null.
		// Reset does not change show, so it keeps its value across requests.
		this.file.reset(mapping, request);
		this.error = "";
		this.senderName = "";
		this.senderEmail = "";
	}// End of public void reset(ActionMapping mapping ,HttpServletRequest request)
}// End of public class EditOthersBean$EncryptionBean$RecoveryBean extends ActionForm
