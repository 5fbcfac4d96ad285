package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.ws.IConstant$Product;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.accounts.backupUser.EditBackupUserSettingsBean;
import com.ixdaria.cbs.system.config.accounts.client.EditColorSchemeSettings;
import com.ixdaria.cbs.system.config.accounts.client.EditObcCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.client.EditObmCustomFilesBean;
import com.ixdaria.cbs.system.config.accounts.client.ListPropertiesBean;
import com.ixdaria.cbs.system.config.accounts.profile.GeneralBean;
import com.ixdaria.cbs.system.config.accounts.server.EditCustomFilesBean;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Form bean of the edit page of one system user (kept in the session as EditSysUserBean): its
 * general settings (profile, security, authentication), whose profile holds its delegate
 * administrators, and the custom files of its branding.
 */
public class EditSysUserBean extends EditTabsBean implements IConstant
{
    /**
     * Built once per class and shared by every instance. getSetterMethods hands out this same
     * array.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditSysUserBean.class);

    /**
     * Starts non-null, so the page can read nested general settings before anything is loaded.
     * setGeneral does not check for null.
     */
    private GeneralBean general = new GeneralBean();

    /**
     * Starts empty rather than null.
     */
    private String errorMsg = "";

    /** The read privileges of the backup user settings' tabs: as AccountAuthenticator.TAB_PRIVILEGE, no policy privilege opens them. */
    public static final PrivilegeConstant$Privilege[] BACKUP_USER_SETTINGS_INNER_TAB_READ_PRIV = {};

    private EditBackupUserSettingsBean backupUserSettings = new EditBackupUserSettingsBean();

    /**
     * Starts true, so a new bean loads the stored values.
     */
    private boolean loadValues = true;

    /** The custom files of its branding: of the client applications (OBC, OBM, ACB) and of the server. */
    private final EditObcCustomFilesBean obcCustomFiles = new EditObcCustomFilesBean();

    /**
     * These custom-file beans must stay declared above brandingObc. Its initializer names them,
     * and Java rejects a forward reference in a field initializer.
     */
    private final EditObmCustomFilesBean obmCustomFiles = new EditObmCustomFilesBean();

    private final EditAcbCustomFilesBean acbCustomFiles = new EditAcbCustomFilesBean();

    private final EditCustomFilesBean customFiles = new EditCustomFilesBean();

    /** The logos of the web console and its reports in its branding. */
    private final EditBrandingCBSBean brandingCbs = new EditBrandingCBSBean();

    /** The installers' code-signing files of its branding. */
    private final EditDigitalSignatureBean digitalSignature = new EditDigitalSignatureBean();

    /** The settings of the branding's client applications (OBM, ACB): their backup server and languages. */
    private final EditAppSettingsBean appSettings = new EditAppSettingsBean();

    /** The branding of its client applications: their custom properties, with the settings, custom files and code signing above. */
    private final EditBrandingOBCBean brandingObc = new EditBrandingOBCBean(false, new ArrayList<EditPropertiesBean>(),
        new ListPropertiesBean(IConstant$Product.OBC), appSettings, obmCustomFiles, acbCustomFiles, obcCustomFiles, digitalSignature);

    /** The colour schemes of its branding's client applications (OBM, ACB). */
    private final EditColorSchemeSettings colorScheme = new EditColorSchemeSettings();

    /**
     * Starts with no tabs and no buttons: all four arrays are empty.
     */
    public EditSysUserBean()
    {
        super(new TabInfo[0], true, new ButtonInfo[0], new ButtonInfo[0], new ButtonInfo[0]);
    }

    /**
     * Returns the class's cached array rather than building a new one on every call.
     */
    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public GeneralBean getGeneral()
    {
        return general;
    }

    public void setGeneral(GeneralBean general)
    {
        this.general = general;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    /** The settings of the system user's backup users (their allowed destination types). */
    public EditBackupUserSettingsBean getBackupUserSettings()
    {
        return backupUserSettings;
    }

    public void setBackupUserSettings(EditBackupUserSettingsBean backupUserSettings)
    {
        this.backupUserSettings = backupUserSettings;
    }

    /** False while the page holds changes (from a dialog) not yet stored. */
    public boolean isLoadValues()
    {
        return loadValues;
    }

    /**
     * Set to false while a dialog's changes are held on the page and not yet stored.
     */
    public void setLoadValues(boolean loadValues)
    {
        this.loadValues = loadValues;
    }

    public EditObcCustomFilesBean getObcCustomFiles()
    {
        return obcCustomFiles;
    }

    public EditObmCustomFilesBean getObmCustomFiles()
    {
        return obmCustomFiles;
    }

    public EditAcbCustomFilesBean getAcbCustomFiles()
    {
        return acbCustomFiles;
    }

    public EditCustomFilesBean getCustomFiles()
    {
        return customFiles;
    }

    public EditBrandingCBSBean getBrandingCbs()
    {
        return brandingCbs;
    }

    public EditDigitalSignatureBean getDigitalSignature()
    {
        return digitalSignature;
    }

    public EditAppSettingsBean getAppSettings()
    {
        return appSettings;
    }

    public EditBrandingOBCBean getBrandingObc()
    {
        return brandingObc;
    }

    public EditColorSchemeSettings getColorScheme()
    {
        return colorScheme;
    }
}
