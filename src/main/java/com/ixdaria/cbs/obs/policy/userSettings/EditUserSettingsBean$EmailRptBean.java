/*
 * Pairs an enable flag with a nested report-settings bean, as a Struts form bean. reset clears
 * this flag and then passes the reset on to the nested bean, and clone copies the flag and takes
 * the nested bean's own clone() for the copy.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Sends the backup reports to the policy's users by e-mail, with the report settings; defaults to disabled.
 */
public class EditUserSettingsBean$EmailRptBean extends ActionForm
{
	private boolean	enable;

	private EditUserSettingsBean$BackupReportSettingsBean	backupReport;

	public EditUserSettingsBean$EmailRptBean()
	{
		// Each default bean gets its own new report-settings bean, so two defaults never share
		// one.
		this(false, new EditUserSettingsBean$BackupReportSettingsBean());
	}

	public EditUserSettingsBean$EmailRptBean(boolean pEnable, EditUserSettingsBean$BackupReportSettingsBean pBackupReport)
	{
		this.enable = pEnable;
		this.backupReport = pBackupReport;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public EditUserSettingsBean$BackupReportSettingsBean getBackupReport()
	{
		return backupReport;
	}

	public void setBackupReport(EditUserSettingsBean$BackupReportSettingsBean pBackupReport)
	{
		this.backupReport = pBackupReport;
	}

	/**
	 * The checkboxes, this one's and the report settings', are cleared.
	 */
	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		setEnable(false);
		// The nested bean can be null if it was set so through the constructor or setBackupReport;
		// its reset is then skipped.
		if (this.backupReport != null)
		{
			this.backupReport.reset(actionMapping, request);
		}
	}

	@Override
	public EditUserSettingsBean$EmailRptBean clone()
	{
		return clone(new EditUserSettingsBean$EmailRptBean());
	}

	public EditUserSettingsBean$EmailRptBean clone(EditUserSettingsBean$EmailRptBean pCloneBean)
	{
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		// The copy gets the nested bean's clone() result, not this bean's reference. A null nested
		// bean stays null in the copy.
		pCloneBean.setBackupReport((getBackupReport() == null) ? null : getBackupReport().clone());
		return pCloneBean;
	}

}
