/*
 * Groups the license, user home and bandwidth control settings of a backup user into one form
 * bean, shown as three tabs, and copies them through clone. EditAddUserHome reaches the user home
 * part through the EditSysUserBean in the session, so a null userHomes here makes that window fail
 * or return without adding homes.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.Brandable;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.ConfigBean;

/**
 * This class is responsible to store the field value of edit backup user window
 */
public class EditBackupUserSettingsBean extends EditTabsBean implements Brandable, ConfigBean {
	/**
	 * Order matches the three fields below: license, user home, bandwidth control; the first two
	 * also pass EditSysUserBean.tabOption, the third does not.
	 */
	private static final TabInfo[] tabs = {
			new TabInfo("jsp.system.config.sysUser.License", null, false, null, EditSysUserBean.tabOption),
			new TabInfo("jsp.system.config.sysUser.UserHome", null, false, null, EditSysUserBean.tabOption),
			new TabInfo("jsp.system.config.sysUser.BandwidthControl", null, false)};

	private static final ButtonInfo[] leftButtons = {};

	private static final ButtonInfo[] rightButtons = {};

	private static final ButtonInfo[] bottomButtons = {};

	private EditLicenseBean license;

	private EditUserHomesBean userHomes;

	private EditBandwidthControlSettingsBean bandwidthControlSettings;

	public EditBackupUserSettingsBean() {
		// Every part starts as a new empty bean, so getters return non-null until a setter
		// replaces a part.
		this(new EditLicenseBean(), new EditUserHomesBean(), new EditBandwidthControlSettingsBean());
	}

	public EditBackupUserSettingsBean(EditLicenseBean license, EditUserHomesBean userHomes, EditBandwidthControlSettingsBean bandwidthControlSettings) {
		super(tabs, true, leftButtons, rightButtons, bottomButtons);

		this.license = license;
		this.userHomes = userHomes;
		this.bandwidthControlSettings = bandwidthControlSettings;
	}

	public EditLicenseBean getLicense() {
		return license;
	}

	public void setLicense(EditLicenseBean license) {
		this.license = license;
	}

	public EditUserHomesBean getUserHomes() {
		return userHomes;
	}

	public void setUserHomes(EditUserHomesBean userHomes) {
		this.userHomes = userHomes;
	}

	public EditBandwidthControlSettingsBean getBandwidthControlSettings() {
		return bandwidthControlSettings;
	}

	public void setBandwidthControlSettings(EditBandwidthControlSettingsBean bandwidthControlSettings) {
		this.bandwidthControlSettings = bandwidthControlSettings;
	}

	public EditBackupUserSettingsBean clone() {
		return clone(new EditBackupUserSettingsBean());
	}

	/**
	 * Fills the given bean, or a new one when it is null. Each non-null part is replaced by that
	 * part's own clone(), and a null part stays null in the copy rather than failing.
	 */
	public EditBackupUserSettingsBean clone(EditBackupUserSettingsBean bean) {
		if(bean == null) {
			return clone();
		}

		bean.setLicense(getLicense() == null ? null : getLicense().clone());
		bean.setUserHomes(getUserHomes() == null ? null : getUserHomes().clone());
		bean.setBandwidthControlSettings(getBandwidthControlSettings() == null ? null : getBandwidthControlSettings().clone());

		return bean;
	}
}
