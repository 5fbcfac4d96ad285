package com.ixdaria.cbs.obs.access.user.backupSet.others;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for an uploaded recovery file. Both fields start empty, with a null file and an empty
 * base64 string.
 */
public class EditOthersBean$EncryptionBean$RecoveryBean$FileBean extends ActionForm
{
	/* Default Constructor **/
	public EditOthersBean$EncryptionBean$RecoveryBean$FileBean()
	{
		// A null file paired with "" matches the state that reset restores.
		this(null, "");
	}// End of public EditOthersBean$EncryptionBean$RecoveryBean$FileBean()

	/**
	 * @param file
	 * @param base64EncodedSrc
	 */
	public EditOthersBean$EncryptionBean$RecoveryBean$FileBean(File file, String base64EncodedSrc)
	{
		this.file = file;
		this.base64EncodedSrc = base64EncodedSrc;
	}// End of public EditOthersBean$EncryptionBean$RecoveryBean$FileBean(File file, String base64EncodedSrc)

	private File file;

	private String base64EncodedSrc;

	/**
	 * @return Returns the file.
	 */
	public File getFile()
	{
		return file;
	}

	/**
	 * @param file The file to set.
	 */
	public void setFile(File file)
	{
		this.file = file;
	}

	/**
	 * @return Returns the base64EncodedSrc.
	 */
	public String getBase64EncodedSrc()
	{
		return base64EncodedSrc;
	}

	/**
	 * @param base64EncodedSrc The base64EncodedSrc to set.
	 */
	public void setBase64EncodedSrc(String base64EncodedSrc)
	{
		this.base64EncodedSrc = base64EncodedSrc;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, jakarta.servlet.http.HttpServletRequest)
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// This clears both fields, so an upload from one request cannot stay on a form that Struts
		// reuses.
		file = null;
		base64EncodedSrc = "";
	}// End of public void reset(ActionMapping mapping ,HttpServletRequest request)
}// End of public class EditOthersBean$EncryptionBean$RecoveryBean$FileBean extends ActionForm
