package com.ixdaria.cbs.obs.access.user.settings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean that holds one flag per event category. reset clears the first twelve flags before
 * each request, so a checkbox that is left unticked and so is not submitted reads as false and not
 * as a stale true.
 */
public class EditSettingsBean$WinEventLogBean extends ActionForm
{
	private boolean enable;
	private boolean error;
	private boolean warning;
	private boolean info;
	private boolean profile;
	private boolean backup;
	private boolean restore;
	private boolean service;
	private boolean softwareUpdate;
	private boolean report;
	private boolean utilities;
	private boolean loginLogout;
	private boolean enableRead;
	private boolean readOnly;

	public EditSettingsBean$WinEventLogBean()
	{
		// All flags start false except enableRead, the thirteenth argument, which starts true.
		this(false, false, false, false, false, false, false, false, false, false, false, false, true, false);
	}

	public EditSettingsBean$WinEventLogBean(boolean enable, boolean error, boolean warning, boolean info, boolean profile,
			boolean backup, boolean restore, boolean service, boolean softwareUpdate, boolean report,
			boolean utilities, boolean loginLogout, boolean enableRead, boolean readOnly)
	{
		this.enable = enable;
		this.error = error;
		this.warning = warning;
		this.info = info;
		this.profile = profile;
		this.backup = backup;
		this.restore = restore;
		this.service = service;
		this.softwareUpdate = softwareUpdate;
		this.report = report;
		this.utilities = utilities;
		this.loginLogout = loginLogout;
		this.enableRead = enableRead;
		this.readOnly = readOnly;
	}

	/**
	 * @return the enable
	 */
	public boolean isEnable()
	{
		return enable;
	}

	/**
	 * @param enable the enable to set
	 */
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	/**
	 * @return the error
	 */
	public boolean isError()
	{
		return error;
	}

	/**
	 * @param error the error to set
	 */
	public void setError(boolean error)
	{
		this.error = error;
	}

	/**
	 * @return the warning
	 */
	public boolean isWarning()
	{
		return warning;
	}

	/**
	 * @param warning the warning to set
	 */
	public void setWarning(boolean warning)
	{
		this.warning = warning;
	}

	/**
	 * @return the info
	 */
	public boolean isInfo()
	{
		return info;
	}

	/**
	 * @param info the info to set
	 */
	public void setInfo(boolean info)
	{
		this.info = info;
	}

	/**
	 * @return the profile
	 */
	public boolean isProfile()
	{
		return profile;
	}

	/**
	 * @param profile the profile to set
	 */
	public void setProfile(boolean profile)
	{
		this.profile = profile;
	}

	/**
	 * @return the backup
	 */
	public boolean isBackup()
	{
		return backup;
	}

	/**
	 * @param backup the backup to set
	 */
	public void setBackup(boolean backup)
	{
		this.backup = backup;
	}

	/**
	 * @return the restore
	 */
	public boolean isRestore()
	{
		return restore;
	}

	/**
	 * @param restore the restore to set
	 */
	public void setRestore(boolean restore)
	{
		this.restore = restore;
	}

	/**
	 * @return the service
	 */
	public boolean isService()
	{
		return service;
	}

	/**
	 * @param service the service to set
	 */
	public void setService(boolean service)
	{
		this.service = service;
	}

	/**
	 * @return the softwareUpdate
	 */
	public boolean isSoftwareUpdate()
	{
		return softwareUpdate;
	}

	/**
	 * @param softwareUpdate the softwareUpdate to set
	 */
	public void setSoftwareUpdate(boolean softwareUpdate)
	{
		this.softwareUpdate = softwareUpdate;
	}

	/**
	 * @return the report
	 */
	public boolean isReport()
	{
		return report;
	}

	/**
	 * @param report the report to set
	 */
	public void setReport(boolean report)
	{
		this.report = report;
	}

	/**
	 * @return the utilities
	 */
	public boolean isUtilities()
	{
		return utilities;
	}

	/**
	 * @param utilities the utilities to set
	 */
	public void setUtilities(boolean utilities)
	{
		this.utilities = utilities;
	}

	/**
	 * @return the loginLogout
	 */
	public boolean isLoginLogout()
	{
		return loginLogout;
	}

	/**
	 * @param loginLogout the loginLogout to set
	 */
	public void setLoginLogout(boolean loginLogout)
	{
		this.loginLogout = loginLogout;
	}

	/**
	 * @return the enableRead
	 */
	public boolean isEnableRead()
	{
		return enableRead;
	}

	/**
	 * @param enableRead the enableRead to set
	 */
	public void setEnableRead(boolean enableRead)
	{
		this.enableRead = enableRead;
	}

	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/**
	 * enableRead and readOnly are left alone on purpose. They keep their values across requests
	 * and are not cleared by form binding.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		setEnable(false);
		setError(false);
		setWarning(false);
		setInfo(false);
		setProfile(false);
		setBackup(false);
		setRestore(false);
		setService(false);
		setSoftwareUpdate(false);
		setReport(false);
		setUtilities(false);
		setLoginLogout(false);
	}

	@Override
	public EditSettingsBean$WinEventLogBean clone()
	{
		return clone(new EditSettingsBean$WinEventLogBean());
	}
	
	/**
	 * All fourteen flags are copied, including the two that reset skips. A null target falls back
	 * to a new bean. Any new field has to be added to the copy list here, to the constructor and,
	 * if it is a checkbox, to reset.
	 */
	public EditSettingsBean$WinEventLogBean clone(EditSettingsBean$WinEventLogBean winEventLogBean)
	{
		if (winEventLogBean == null)
		{
			return clone();
		}
		
		winEventLogBean.setEnable(isEnable());
		winEventLogBean.setError(isError());
		winEventLogBean.setWarning(isWarning());
		winEventLogBean.setInfo(isInfo());
		winEventLogBean.setProfile(isProfile());
		winEventLogBean.setBackup(isBackup());
		winEventLogBean.setRestore(isRestore());
		winEventLogBean.setService(isService());
		winEventLogBean.setSoftwareUpdate(isSoftwareUpdate());
		winEventLogBean.setReport(isReport());
		winEventLogBean.setUtilities(isUtilities());
		winEventLogBean.setLoginLogout(isLoginLogout());
		winEventLogBean.setEnableRead(isEnableRead());
		winEventLogBean.setReadOnly(isReadOnly());
		return winEventLogBean;
	}
}
