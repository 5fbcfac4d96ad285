/*
 * Form bean that groups the inner tabs for a backup user's settings: license, user homes,
 * bandwidth control and allowed destinations, each held as its own sub-bean. The tab set is one of
 * four fixed arrays, picked by subscription mode and by whether the edited or the logged-in admin
 * is a reseller system user. EditAddDestination reaches the destination sub-bean through
 * getDestination and enables types on it. clone copies each sub-bean through its own clone, and
 * reset passes the call on to the license, bandwidth and destination sub-beans.
 */
package com.ixdaria.cbs.system.config.accounts.backupUser;

import com.ixdaria.afc.acp.brand.IConstant;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.system.config.accounts.EditSysUserBean;
import com.ixdaria.cbs.system.config.accounts.EditUserHomesBean;
import com.ixdaria.obs.core.CoreSettings;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditBackupUserSettingsBean extends EditTabsBean implements IConstant, com.ixdaria.cbs.IConstant {
    private static final Method[] SETTER_METHODS = EditBackupUserSettingsBean.initSetterMethods(EditBackupUserSettingsBean.class);
    /**
     * Full set of four tabs; every tab except bandwidth control carries the inner-tab read
     * privilege.
     */
    public static final TabInfo[] TAB_LABELS = new TabInfo[]{new TabInfo("jsp.system.config.sysUser.License", null, false, null, EditSysUserBean.BACKUP_USER_SETTINGS_INNER_TAB_READ_PRIV, null), new TabInfo("jsp.system.config.sysUser.UserHome", null, false, null, EditSysUserBean.BACKUP_USER_SETTINGS_INNER_TAB_READ_PRIV, null), new TabInfo("jsp.system.config.sysUser.BandwidthControl", null, false, null), new TabInfo("jsp.system.dashboard.Destination", null, false, null, EditSysUserBean.BACKUP_USER_SETTINGS_INNER_TAB_READ_PRIV, null)};
    /**
     * Same as TAB_LABELS but without the destination tab.
     */
    public static final TabInfo[] TAB_LABELS_RESELLER = new TabInfo[]{new TabInfo("jsp.system.config.sysUser.License", null, false, null, EditSysUserBean.BACKUP_USER_SETTINGS_INNER_TAB_READ_PRIV, null), new TabInfo("jsp.system.config.sysUser.UserHome", null, false, null, EditSysUserBean.BACKUP_USER_SETTINGS_INNER_TAB_READ_PRIV, null), new TabInfo("jsp.system.config.sysUser.BandwidthControl", null, false, null)};
    /**
     * Single subscription tab, used for a reseller system user in subscription mode.
     */
    public static final TabInfo[] TAB_LABELS_RESELLER_ON_IXDARIA = new TabInfo[]{new TabInfo("jsp.system.config.sysUser.Subscription", null, false, null, EditSysUserBean.BACKUP_USER_SETTINGS_INNER_TAB_READ_PRIV, null)};
    /**
     * TAB_LABELS with the license tab replaced by a subscription tab.
     */
    public static final TabInfo[] TAB_LABELS_ON_IXDARIA = new TabInfo[]{new TabInfo("jsp.system.config.sysUser.Subscription", null, false, null, EditSysUserBean.BACKUP_USER_SETTINGS_INNER_TAB_READ_PRIV, null), new TabInfo("jsp.system.config.sysUser.UserHome", null, false, null, EditSysUserBean.BACKUP_USER_SETTINGS_INNER_TAB_READ_PRIV, null), new TabInfo("jsp.system.config.sysUser.BandwidthControl", null, false, null), new TabInfo("jsp.system.dashboard.Destination", null, false, null, EditSysUserBean.BACKUP_USER_SETTINGS_INNER_TAB_READ_PRIV, null)};
    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];
    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[0];
    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[0];
    private EditLicenseBean editLicenseBean;
    private EditUserHomesBean editUserHomesBean;
    private EditBandwidthControlSettingsBean editBandwidthControlSettingsBean;
    private EditDestinationBean editDestinationBean;
    /**
     * Holds the same array that is given to the superclass as its tabs.
     */
    private TabInfo[] tabLabels;

    @Override
    protected Method[] getSetterMethods() {
        return SETTER_METHODS;
    }

    public EditBackupUserSettingsBean() {
        // The default bean has fresh sub-beans and the full TAB_LABELS set.
        this(new EditLicenseBean(), new EditUserHomesBean(), new EditBandwidthControlSettingsBean(), new EditDestinationBean(), TAB_LABELS);
    }

    public EditBackupUserSettingsBean(EditLicenseBean license, EditUserHomesBean userHomes, EditBandwidthControlSettingsBean bandwidthControlSettings, EditDestinationBean destination, TabInfo[] tabLabels) {
        super(tabLabels, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.editLicenseBean = license;
        this.editUserHomesBean = userHomes;
        this.editBandwidthControlSettingsBean = bandwidthControlSettings;
        this.editDestinationBean = destination;
        this.tabLabels = tabLabels;
    }

    public EditBackupUserSettingsBean(EditLicenseBean license, EditUserHomesBean userHomes, EditBandwidthControlSettingsBean bandwidthControlSettings, EditDestinationBean destination, Admin sysUserAdmin, Admin loggedInAdmin) {
        // Both admins are dereferenced, so neither may be null, although loggedInAdmin is read
        // only outside subscription mode. Example: outside subscription mode, a top-level reseller
        // editing a non-reseller user gets TAB_LABELS, and every other case gets
        // TAB_LABELS_RESELLER. In subscription mode, a reseller user gets
        // TAB_LABELS_RESELLER_ON_IXDARIA and any other user gets TAB_LABELS_ON_IXDARIA.
        this(license, userHomes, bandwidthControlSettings, destination, CoreSettings.isSubscriptionMode() ? (sysUserAdmin.isResellerSysUser() ? TAB_LABELS_RESELLER_ON_IXDARIA : TAB_LABELS_ON_IXDARIA) : (loggedInAdmin.isTopLevelResellerSysUser() && !sysUserAdmin.isResellerSysUser() ? TAB_LABELS : TAB_LABELS_RESELLER));
    }

    public EditLicenseBean getLicense() {
        return this.editLicenseBean;
    }

    public void setLicense(EditLicenseBean editLicenseBean) {
        this.editLicenseBean = editLicenseBean;
    }

    public EditUserHomesBean getUserHomes() {
        return this.editUserHomesBean;
    }

    public void setUserHomes(EditUserHomesBean editUserHomesBean) {
        this.editUserHomesBean = editUserHomesBean;
    }

    public EditBandwidthControlSettingsBean getBandwidthControlSettings() {
        return this.editBandwidthControlSettingsBean;
    }

    public void setBandwidthControlSettings(EditBandwidthControlSettingsBean editBandwidthControlSettingsBean) {
        this.editBandwidthControlSettingsBean = editBandwidthControlSettingsBean;
    }

    public EditDestinationBean getDestination() {
        return this.editDestinationBean;
    }

    public void setDestination(EditDestinationBean editDestinationBean) {
        this.editDestinationBean = editDestinationBean;
    }

    @Override
    public EditBackupUserSettingsBean clone() {
        return this.clone(new EditBackupUserSettingsBean());
    }

    public EditBackupUserSettingsBean clone(EditBackupUserSettingsBean target) {
        // A null target falls back to the no-argument clone, which copies into a new default bean.
        if (target == null) {
            return this.clone();
        }
        // Each sub-bean is copied through its own clone, and a null one stays null in the target.
        target.setLicense(this.getLicense() == null ? null : this.getLicense().clone());
        target.setUserHomes(this.getUserHomes() == null ? null : this.getUserHomes().clone());
        target.setBandwidthControlSettings(this.getBandwidthControlSettings() == null ? null : this.getBandwidthControlSettings().clone());
        target.setDestination(this.getDestination() == null ? null : this.getDestination().clone());
        // The tabs array itself is copied, but the TabInfo objects it holds are shared; null tabs
        // become TAB_LABELS.
        target.setTabs(this.getTabs() == null ? TAB_LABELS : this.getTabs().clone());
        return target;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Only the license, bandwidth and destination sub-beans are reset here, and each is
        // skipped when null.
        if (this.editLicenseBean != null) {
            this.editLicenseBean.reset(mapping, request);
        }
        if (this.editBandwidthControlSettingsBean != null) {
            this.editBandwidthControlSettingsBean.reset(mapping, request);
        }
        if (this.editDestinationBean != null) {
            this.editDestinationBean.reset(mapping, request);
        }
    }
}
