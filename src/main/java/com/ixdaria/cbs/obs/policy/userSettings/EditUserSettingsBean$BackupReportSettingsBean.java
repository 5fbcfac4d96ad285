/*
 * Holds the backup-report choices of a user settings form as an ActionForm: a send type string
 * plus eight on/off flags, each with a getter and setter. The no-argument constructor fills in
 * defaults. The Struts-style reset clears every flag before a request is applied. The two clone
 * methods copy all nine values into a fresh bean or a supplied one. Clearing in reset matters
 * because a browser leaves unchecked checkboxes out of the request, so a flag left unticked must
 * already read false.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserSettingsBean$BackupReportSettingsBean extends ActionForm
{
	/**
	 * The only field that is not a boolean; reset leaves it alone, so it keeps its last value when
	 * a request does not carry it.
	 */
	private String	sendType;

	private boolean	sendBackupErrors;

	private boolean	sendStorageQuota;

	private boolean	sendModuleQuota;

	private boolean	sendWarnings;

	private boolean	sendUserInterrupted;

	private boolean	sendOK;

	private boolean	sendOKNoFiles;

	private boolean	includeUploadSize;

	/**
	 * Defaults are send type "ALL" and every flag false except includeUploadSize, which starts
	 * true.
	 */
	public EditUserSettingsBean$BackupReportSettingsBean()
	{
		this("ALL", false, false, false, false, false, false, false, true);
	}

	public EditUserSettingsBean$BackupReportSettingsBean(String pSendType, boolean pSendBackupErrors, boolean pSendStorageQuota, boolean pSendModuleQuota,
			boolean pSendWarnings, boolean pSendUserInterrupted, boolean pSendOK, boolean pSendOKNoFiles, boolean pIncludeUploadSize)
	{
		this.sendType = pSendType;
		this.sendBackupErrors = pSendBackupErrors;
		this.sendStorageQuota = pSendStorageQuota;
		this.sendModuleQuota = pSendModuleQuota;
		this.sendWarnings = pSendWarnings;
		this.sendUserInterrupted = pSendUserInterrupted;
		this.sendOK = pSendOK;
		this.sendOKNoFiles = pSendOKNoFiles;
		this.includeUploadSize = pIncludeUploadSize;
	}

	public String getSendType()
	{
		return sendType;
	}

	public void setSendType(String pType)
	{
		this.sendType = pType;
	}

	public boolean isSendBackupErrors()
	{
		return sendBackupErrors;
	}

	public void setSendBackupErrors(boolean pSendBackupErrors)
	{
		this.sendBackupErrors = pSendBackupErrors;
	}

	public boolean isSendStorageQuota()
	{
		return sendStorageQuota;
	}

	public void setSendStorageQuota(boolean pSendStorageQuota)
	{
		this.sendStorageQuota = pSendStorageQuota;
	}

	public boolean isSendModuleQuota()
	{
		return sendModuleQuota;
	}

	public void setSendModuleQuota(boolean pSendModuleQuota)
	{
		this.sendModuleQuota = pSendModuleQuota;
	}

	public boolean isSendWarnings()
	{
		return sendWarnings;
	}

	public void setSendWarnings(boolean pSendWarnings)
	{
		this.sendWarnings = pSendWarnings;
	}

	public boolean isSendUserInterrupted()
	{
		return sendUserInterrupted;
	}

	public void setSendUserInterrupted(boolean pSendUserInterrupted)
	{
		this.sendUserInterrupted = pSendUserInterrupted;
	}

	public boolean isSendOK()
	{
		return sendOK;
	}

	public void setSendOK(boolean pSendOK)
	{
		this.sendOK = pSendOK;
	}

	public boolean isSendOKNoFiles()
	{
		return sendOKNoFiles;
	}

	public void setSendOKNoFiles(boolean pSendOKNoFiles)
	{
		this.sendOKNoFiles = pSendOKNoFiles;
	}

	public boolean isIncludeUploadSize()
	{
		return includeUploadSize;
	}

	public void setIncludeUploadSize(boolean pIncludeUploadSize)
	{
		this.includeUploadSize = pIncludeUploadSize;
	}

	/**
	 * Sets all eight flags to false but keeps sendType. A freshly built bean has includeUploadSize
	 * true, yet after reset it reads false until the request sets it again.
	 */
	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		setSendBackupErrors(false);
		setSendStorageQuota(false);
		setSendModuleQuota(false);
		setSendWarnings(false);
		setSendUserInterrupted(false);
		setSendOK(false);
		setSendOKNoFiles(false);
		setIncludeUploadSize(false);
	}

	@Override
	public EditUserSettingsBean$BackupReportSettingsBean clone()
	{
		return clone(new EditUserSettingsBean$BackupReportSettingsBean());
	}

	/**
	 * Copies every field into pCloneBean and returns that same object, so a caller can fill an
	 * existing instance. With null it falls back to clone(), which builds a default bean and calls
	 * back here with a non-null target, so the recursion ends after one step.
	 */
	public EditUserSettingsBean$BackupReportSettingsBean clone(EditUserSettingsBean$BackupReportSettingsBean pCloneBean)
	{
		if (pCloneBean == null)
			return clone();
		pCloneBean.setSendType(getSendType());
		pCloneBean.setSendBackupErrors(isSendBackupErrors());
		pCloneBean.setSendStorageQuota(isSendStorageQuota());
		pCloneBean.setSendModuleQuota(isSendModuleQuota());
		pCloneBean.setSendWarnings(isSendWarnings());
		pCloneBean.setSendUserInterrupted(isSendUserInterrupted());
		pCloneBean.setSendOK(isSendOK());
		pCloneBean.setSendOKNoFiles(isSendOKNoFiles());
		pCloneBean.setIncludeUploadSize(isIncludeUploadSize());
		return pCloneBean;
	}

}
