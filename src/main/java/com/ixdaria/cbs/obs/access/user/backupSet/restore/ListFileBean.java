package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import org.apache.struts.action.ActionForm;

/**
 * The form of an explorer of a backup set's items: the backup user (uid) and the set (backupSetID)
 * listed, and the message of the last action (errorMessage, a message key; "" for none).
 */
public class ListFileBean extends ActionForm
{
	/**
	 * All three fields start as "", never null.
	 */
	private String uid = "";
	private String backupSetID = "";
	/**
	 * An empty errorMessage means no message.
	 */
	private String errorMessage = "";

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getBackupSetID()
	{
		return backupSetID;
	}

	public void setBackupSetID(String backupSetID)
	{
		this.backupSetID = backupSetID;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
}
