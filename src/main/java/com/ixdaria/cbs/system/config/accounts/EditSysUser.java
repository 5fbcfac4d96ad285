package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.acp.brand.IConstant$FileType;
import com.ixdaria.afc.acp.brand.Language;
import com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$ColorScheme;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.cbs.AdminManager;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.obs.config.ListUserHomesBean;
import com.ixdaria.cbs.obs.config.UserHomeColumns;
import com.ixdaria.cbs.system.config.accounts.backupUser.BandwidthControlBean;
import com.ixdaria.cbs.system.config.accounts.backupUser.DestinationColumn;
import com.ixdaria.cbs.system.config.accounts.backupUser.EditBandwidthControlSettingsBean;
import com.ixdaria.cbs.system.config.accounts.backupUser.EditBackupUserSettingsBean;
import com.ixdaria.cbs.system.config.accounts.backupUser.EditDestinationBean;
import com.ixdaria.cbs.system.config.accounts.backupUser.ListDestinationsBean;
import com.ixdaria.cbs.system.config.accounts.client.EditColorSchemeSettings$StyleSchemeBean;
import com.ixdaria.cbs.system.config.accounts.client.ListPropertiesView;
import com.ixdaria.cbs.system.config.accounts.profile.AuthenticationSettingsBean$AppliedScopeBean;
import com.ixdaria.cbs.system.config.accounts.profile.DelegateAdminView;
import com.ixdaria.cbs.system.config.accounts.profile.ListDelegateAdminBean;
import com.ixdaria.obs.core.CorePaths;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.ObsServer;
import com.ixdaria.obs.www.system.config.EditServerConfigForm$HomeBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import java.awt.image.BufferedImage;
import java.beans.Introspector;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.apache.struts.util.RequestUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Struts action of the edit page of one system user (the request parameter id, or name) for a
 * signed-in system user: its general settings and its delegate administrators ("success").
 * createDelegateAdminTrigger makes the system user the parameter delegate names one of them: a
 * reseller other than the edited user, not yet a delegate, nobody else's delegate;
 * deleteDelegateAdminTrigger removes those whose IDs the parameter id names. Also the destination types
 * the system user's backup users may use (its backup user settings; the setting
 * SysUser.ID.DisallowedDestinations lists the others): DELETE_ROW_ACTION disallows the rows the parameter
 * id names, CREATE_ROW_ACTION opens the dialog that allows more (EditAddDestination); changes are stored
 * when the page shows again. And the server's user homes its backup users use (the setting
 * SysUser.ID.UserHomes): createUserHomeTrigger and deleteUserHomeTrigger add and remove the one the
 * parameter userHome names; saveBandwidthTrigger stores its backup users' download and upload limits.
 * The custom files of its branding (the client applications', the server's, the installers' code-signing
 * files): saveCustomFilesTrigger keeps the uploaded ones in the server's conf/branding/ID/CATEGORY/PATH
 * folder (a picture of another format or size than its file type's is refused, checkFileDimensionAndFormat);
 * saveDigitalSignatureTrigger stores its code-signing settings, saveAppSettingsTrigger its client
 * applications' settings, saveAuthenticationTrigger where its two-factor sign-in applies. The custom
 * properties of its client applications' branding (the setting SysUser.ID.Branding.Properties) are listed,
 * each edited in its dialog (EditProperties) and stored when the page shows again; saveColorSchemeTrigger
 * stores the colour schemes of its client applications.
 */
public class EditSysUser extends EditTabs<EditSysUser>
{
    public static final ITrigger<EditSysUser> createDelegateAdminTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        String owner = Long.toString(bean.getGeneral().getEditGeneralBean().getId());
        Admin ownerAdmin = AdminManager.getInstance().getAdmin(owner);
        String name = request.getParameter("delegate");
        Admin delegate = null;
        for (Admin admin : AdminManager.getInstance().getAdmins())
        {
            // The last admin of that name that passes wins. With no stored owner (ownerAdmin null)
            // none passes, and the error below shows.
            if ((ownerAdmin != null) && admin.getName().equals(name) && admin.isResellerSysUser() && !admin.getID().equals(owner)
                && !ownerAdmin.getDelegateAdmin().contains(admin.getID()) && admin.getOwner().isEmpty())
            {
                delegate = admin;
            }
        }
        if (delegate == null)
        {
            bean.setErrorMsg("No reseller " + name + " to delegate");
            // null goes on to show this page again, with the error.
            return null;
        }
        ObsManager.getDbsManager().addDelegateAdmin(owner, delegate.getID());
        return null;
    };

    public static final ITrigger<EditSysUser> deleteDelegateAdminTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        String[] ids = request.getParameterValues("id");
        // No id parameter removes nothing; each ID goes to the database as sent.
        for (int i = 0; (ids != null) && (i < ids.length); i++)
        {
            ObsManager.getDbsManager().removeDelegateAdmin(Long.toString(bean.getGeneral().getEditGeneralBean().getId()), ids[i]);
        }
        return null;
    };

    /** The destination list's Create: the dialog of the destination types to allow (EditAddDestination). */
    public static final ITrigger<EditSysUser> CREATE_ROW_ACTION = (action, mapping, form, request, response) ->
        new ActionForward("/system/config/accounts/backupUser/EditAddDestination.do", true);

    /** The destination list's Delete: the types of the rows whose IDs the parameter id names are no longer allowed. */
    public static final ITrigger<EditSysUser> DELETE_ROW_ACTION = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        String[] ids = request.getParameterValues("id");
        for (int i = 0; (ids != null) && (i < ids.length); i++)
        {
            // An ID that isn't a number throws NumberFormatException; one outside DEST_TYPES is
            // passed over.
            int type = Integer.parseInt(ids[i]);
            if ((type >= 0) && (type < EditDestinationBean.DEST_TYPES.length))
            {
                bean.getBackupUserSettings().getDestination().setDestAllowed(EditDestinationBean.DEST_TYPES[type], false);
            }
        }
        // Makes execute store the disallowed types after this trigger, before the page shows, and
        // not reload them from the settings.
        bean.setLoadValues(false);
        return null;
    };

    /**
     * The rows of the destination types the settings allow: each with its place in
     * EditDestinationBean.DEST_TYPES as ID, and the type.
     */
    public static void listDestinations(EditDestinationBean destination, HttpServletRequest request, LinkedList<ListTableRow> rows)
    {
        for (int i = 0; i < EditDestinationBean.DEST_TYPES.length; i++)
        {
            if (destination.isDestAllowed(EditDestinationBean.DEST_TYPES[i]))
            {
                ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
                // The ID is the type's index in DEST_TYPES, which DELETE_ROW_ACTION reads back, so
                // that array's order has to stay the same between the two requests.
                cols.add(new ListTableColumn(new IConstant$Column(DestinationColumn.ID, false, true), (long) i));
                cols.add(new ListTableColumn(new IConstant$Column(DestinationColumn.TYPE, true, false), EditDestinationBean.DEST_TYPES[i]));
                rows.add(new ListTableRow(cols, i, false, true, false));
            }
        }
    }

    /**
     * Adds the server's user home the parameter userHome names to those of the edited system user's
     * backup users; a path that is no user home of the server, or one already listed, is refused.
     */
    public static final ITrigger<EditSysUser> createUserHomeTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        EditUserHomesBean homes = bean.getBackupUserSettings().getUserHomes();
        String path = request.getParameter("userHome");
        EditServerConfigForm$HomeBean home = null;
        for (EditServerConfigForm$HomeBean h : ObsServer.getConfig().getUserHomes())
        {
            // Only the exact path of a server user home that isn't listed yet is taken.
            if (h.getPath().equals(path) && (homes.getUserHomeBean(path) == null))
            {
                home = h;
            }
        }
        if (home == null)
        {
            bean.setErrorMsg("No user home " + path + " to add");
            return null;
        }
        homes.getUserHomeBeanList().add(home.clone());
        // Stored at once, unlike the destination types.
        saveUserHomes(bean);
        return null;
    };

    /** Removes the user home the parameter userHome names from those of the edited system user's backup users. */
    public static final ITrigger<EditSysUser> deleteUserHomeTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        bean.getBackupUserSettings().getUserHomes().removeUserHomeBean(request.getParameter("userHome"));
        // The list is stored whether or not the path was listed.
        saveUserHomes(bean);
        return null;
    };

    /**
     * Stores the bandwidth limits of the edited system user's backup users, download and upload: the
     * parameters download.enable, download.maxTransfer, download.maxTransferUnit and the same for upload
     * (an unticked limit sends no enable). The settings SysUser.ID.Bandwidth.Download|Upload.Enable (Y/N),
     * .MaxTransfer and .MaxTransferUnit hold them.
     */
    public static final ITrigger<EditSysUser> saveBandwidthTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        EditBandwidthControlSettingsBean bandwidth = bean.getBackupUserSettings().getBandwidthControlSettings();
        long id = bean.getGeneral().getEditGeneralBean().getId();
        for (String direction : new String[] {"download", "upload"})
        {
            BandwidthControlBean limit = "download".equals(direction) ? bandwidth.getDownload() : bandwidth.getUpload();
            String max = request.getParameter(direction + ".maxTransfer");
            // Digits only, checked before this direction changes. A bad upload value returns after
            // download is already stored.
            if ((max != null) && !max.trim().matches("[0-9]+"))
            {
                bean.setErrorMsg("Not a number: " + max);
                return null;
            }
            // An unticked box sends no parameter, so a missing enable means off.
            limit.setEnable(request.getParameter(direction + ".enable") != null);
            // A missing maxTransfer or maxTransferUnit parameter keeps the bean's value.
            if (max != null)
            {
                limit.setMaxTransfer(Long.parseLong(max.trim()));
            }
            if (request.getParameter(direction + ".maxTransferUnit") != null)
            {
                limit.setMaxTransferUnit(request.getParameter(direction + ".maxTransferUnit"));
            }
            String prefix = bandwidthSetting(id, direction);
            // Y/N, as loadBackupUserSettings reads it; e.g. for ID 12 and upload:
            // SysUser.12.Bandwidth.Upload.Enable.
            ObsManager.getDbsManager().setSetting(prefix + "Enable", limit.isEnable() ? "Y" : "N");
            ObsManager.getDbsManager().setSetting(prefix + "MaxTransfer", Long.toString(limit.getMaxTransfer()));
            ObsManager.getDbsManager().setSetting(prefix + "MaxTransferUnit", limit.getMaxTransferUnit());
        }
        return null;
    };

    /**
     * Keeps the files uploaded into the custom files of the edited system user's branding (the
     * parameters BEAN.FILE.fileContent, e.g. obcCustomFiles.obcSplashBmp.fileContent), each in its
     * place in the branding folder, as its size and last upload show.
     */
    public static final ITrigger<EditSysUser> saveCustomFilesTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        long id = bean.getGeneral().getEditGeneralBean().getId();
        for (EditAbstractCustomFilesBean files : brandingFiles(bean).values())
        {
            for (EditAbstractCustomFilesBean$CustomFileBean file : files.getCustomFileBeanList())
            {
                FormFile upload = file.getFileContent();
                // Taken off the bean whatever follows, so no upload stays on it after this
                // trigger.
                file.setFileContent(null);
                // An empty file input comes as size 0 and leaves the stored file as it is.
                if ((upload != null) && (upload.getFileSize() > 0))
                {
                    byte[] data = upload.getFileData();
                    try
                    {
                        // A refused file keeps its message and is not written; the file stored
                        // before stays.
                        checkFileDimensionAndFormat(IConstant$FileType.getFileType(file.getType()), request, new ByteArrayInputStream(data));
                        // Clears the message of an earlier refusal.
                        file.setImgErrMsg("");
                    }
                    catch (IOException e)
                    {
                        file.setImgErrMsg(e.getMessage());
                        continue;
                    }
                    File stored = brandingFile(id, file);
                    // The ID, category and path folders exist only after the first upload there.
                    stored.getParentFile().mkdirs();
                    Files.write(stored.toPath(), data);
                    file.setSubstance(data);
                    file.setSize(data.length);
                    // The time comes from the stored file, as loadCustomFiles reads it.
                    file.setLastUploaded(stored.lastModified());
                }
            }
        }
        return null;
    };

    /**
     * Stores the code-signing settings of the edited system user's branding: the parameters
     * digitalSignature.enable (an unticked box sends none), .option, .certificateType and .password, as
     * the settings SysUser.ID.Branding.DigitalSignature.Enable (Y/N), .Option, .CertificateType and .Password.
     */
    public static final ITrigger<EditSysUser> saveDigitalSignatureTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        EditDigitalSignatureBean signature = bean.getDigitalSignature();
        // Only the box is read here; the other fields are those Struts populated into the form.
        signature.setEnable(request.getParameter("digitalSignature.enable") != null);
        String prefix = digitalSignatureSetting(bean.getGeneral().getEditGeneralBean().getId());
        ObsManager.getDbsManager().setSetting(prefix + "Enable", signature.isEnable() ? "Y" : "N");
        ObsManager.getDbsManager().setSetting(prefix + "Option", signature.getOption());
        ObsManager.getDbsManager().setSetting(prefix + "CertificateType", signature.getCertificateType());
        ObsManager.getDbsManager().setSetting(prefix + "Password", signature.getPassword());
        return null;
    };

    /**
     * Stores where the edited system user's two-factor sign-in applies (the boxes appliedScope.api and
     * appliedScope.webConsole) as the settings SysUser.ID.Authentication.AppliedScope.Api and .WebConsole (Y/N).
     */
    public static final ITrigger<EditSysUser> saveAuthenticationTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        AuthenticationSettingsBean$AppliedScopeBean scope = bean.getGeneral().getAuthenticationSettingsBean().getAppliedScope();
        // unticked boxes send nothing: cleared, then the form is read again
        scope.reset(mapping, request);
        // Only parameters starting with appliedScope. are read, without that prefix.
        RequestUtils.populate(scope, "appliedScope.", "", request);
        String prefix = appliedScopeSetting(bean.getGeneral().getEditGeneralBean().getId());
        ObsManager.getDbsManager().setSetting(prefix + "Api", scope.isApi() ? "Y" : "N");
        ObsManager.getDbsManager().setSetting(prefix + "WebConsole", scope.isWebConsole() ? "Y" : "N");
        return null;
    };

    /**
     * Stores the settings of the client applications of the edited system user's branding (the
     * parameters appSettings.obm.* and appSettings.acb.*: backupServer, backupProtocol, backupPort,
     * customBackupPort, the boxes showLanguageList, showBackupServerURL and languages[N].selected) as
     * the settings SysUser.ID.Branding.AppSettings.OBM|ACB.* (the languages: the names of the chosen ones).
     */
    public static final ITrigger<EditSysUser> saveAppSettingsTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        // unticked boxes send nothing: cleared, then the form is read again
        bean.getAppSettings().reset(mapping, request);
        RequestUtils.populate(bean.getAppSettings(), "appSettings.", "", request);
        long id = bean.getGeneral().getEditGeneralBean().getId();
        for (String app : new String[] {"OBM", "ACB"})
        {
            // ACBBean is an OBMBean (loadAppSettings casts it back), so both applications go
            // through one loop.
            EditAppSettingsBean.OBMBean settings = "OBM".equals(app) ? bean.getAppSettings().getObm() : bean.getAppSettings().getAcb();
            String prefix = appSettingsSetting(id, app);
            List<String> languages = new ArrayList<String>();
            for (EditAppSettingsBean.OBMBean.LanguageBean language : settings.getLanguages())
            {
                if (language.isSelected())
                {
                    languages.add(language.getName());
                }
            }
            ObsManager.getDbsManager().setSetting(prefix + "BackupServer", settings.getBackupServer());
            ObsManager.getDbsManager().setSetting(prefix + "BackupProtocol", settings.getBackupProtocol());
            ObsManager.getDbsManager().setSetting(prefix + "BackupPort", settings.getBackupPort());
            ObsManager.getDbsManager().setSetting(prefix + "CustomBackupPort", settings.getCustomBackupPort());
            ObsManager.getDbsManager().setSetting(prefix + "ShowLanguageList", settings.isShowLanguageList() ? "Y" : "N");
            ObsManager.getDbsManager().setSetting(prefix + "ShowBackupServerURL", settings.isShowBackupServerURL() ? "Y" : "N");
            // The chosen names joined by commas, e.g. A,B. None gives an empty setting, which
            // loadAppSettings reads as no language.
            ObsManager.getDbsManager().setSetting(prefix + "Languages", String.join(",", languages));
        }
        return null;
    };

    /**
     * Stores the colour schemes of the client applications of the edited system user's branding (the
     * parameters colorScheme.obmBean.* and colorScheme.acbBean.*: selectedColorScheme, predefined or custom,
     * and selectedPredefinedColorScheme) as the settings SysUser.ID.Branding.ColorScheme.OBM|ACB.ColorScheme
     * and .PredefinedColorScheme; a scheme that is none of these is refused. No part names an element of a
     * scheme, so no element's colour is asked for.
     */
    public static final ITrigger<EditSysUser> saveColorSchemeTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        for (String app : new String[] {"obm", "acb"})
        {
            EditColorSchemeSettings$StyleSchemeBean scheme = "obm".equals(app) ? bean.getColorScheme().getObmBean() : bean.getColorScheme().getAcbBean();
            String way = request.getParameter("colorScheme." + app + "Bean.selectedColorScheme");
            String predefined = request.getParameter("colorScheme." + app + "Bean.selectedPredefinedColorScheme");
            // Both values of one application are checked before either is kept. OBM is stored
            // before ACB is checked, so a bad ACB value leaves OBM's saved.
            if ((ColorSchemeSettings$ColorScheme.fromKey(way) == null) || (scheme.getPredefinedColorScheme(predefined) == null))
            {
                bean.setErrorMsg("No colour scheme " + way + " " + predefined);
                return null;
            }
            scheme.setSelectedColorScheme(way);
            scheme.setSelectedPredefinedColorScheme(predefined);
            scheme.initCustomElementColorList(way, predefined);
            // Upper case, so the keys are those loadColorScheme reads (OBM, ACB).
            String prefix = colorSchemeSetting(bean.getGeneral().getEditGeneralBean().getId(), app.toUpperCase());
            ObsManager.getDbsManager().setSetting(prefix + "ColorScheme", way);
            ObsManager.getDbsManager().setSetting(prefix + "PredefinedColorScheme", predefined);
        }
        return null;
    };

    /** The start of the settings of the colour scheme of a client application (OBM, ACB) of a system user's branding. */
    static String colorSchemeSetting(long sysUserId, String app)
    {
        return "SysUser." + sysUserId + ".Branding.ColorScheme." + app + ".";
    }

    /** The colour schemes of the system user's client applications as stored, else predefined and the default one. */
    static void loadColorScheme(EditSysUserBean bean, long sysUserId)
    {
        for (String app : new String[] {"OBM", "ACB"})
        {
            EditColorSchemeSettings$StyleSchemeBean scheme = "OBM".equals(app) ? bean.getColorScheme().getObmBean() : bean.getColorScheme().getAcbBean();
            String prefix = colorSchemeSetting(sysUserId, app);
            // With no stored choice, predefined.
            scheme.setSelectedColorScheme(stored(prefix + "ColorScheme", ColorSchemeSettings$ColorScheme.PREDEFINED.getKey()));
            scheme.setSelectedPredefinedColorScheme(stored(prefix + "PredefinedColorScheme", scheme.getSelectedPredefinedColorScheme()));
            // The element colours are always those of the selected predefined scheme.
            scheme.setElementColorList(scheme.getPredefinedColorScheme(scheme.getSelectedPredefinedColorScheme()).getElementColorBeanList());
        }
    }

    /** The start of the settings of a client application (OBM, ACB) of a system user's branding. */
    static String appSettingsSetting(long sysUserId, String app)
    {
        return "SysUser." + sysUserId + ".Branding.AppSettings." + app + ".";
    }

    /**
     * The client applications' settings of the system user's branding as stored (else the beans'
     * defaults), with one language entry for each language a client may offer.
     */
    static void loadAppSettings(EditSysUserBean bean, long sysUserId)
    {
        for (String app : new String[] {"OBM", "ACB"})
        {
            // New beans on each load, so the language list starts empty and isn't doubled on a
            // reload.
            EditAppSettingsBean.OBMBean settings = "OBM".equals(app) ? new EditAppSettingsBean.OBMBean() : new EditAppSettingsBean.ACBBean();
            String prefix = appSettingsSetting(sysUserId, app);
            settings.setBackupServer(stored(prefix + "BackupServer", settings.getBackupServer()));
            settings.setBackupProtocol(stored(prefix + "BackupProtocol", settings.getBackupProtocol()));
            settings.setBackupPort(stored(prefix + "BackupPort", settings.getBackupPort()));
            settings.setCustomBackupPort(stored(prefix + "CustomBackupPort", settings.getCustomBackupPort()));
            settings.setShowLanguageList("Y".equals(stored(prefix + "ShowLanguageList", settings.isShowLanguageList() ? "Y" : "N")));
            settings.setShowBackupServerURL("Y".equals(stored(prefix + "ShowBackupServerURL", settings.isShowBackupServerURL() ? "Y" : "N")));
            // Nothing stored gives [""], which matches no language name.
            List<String> chosen = Arrays.asList(stored(prefix + "Languages", "").split(","));
            for (Language language : Language.values())
            {
                // Each Language constant needs a PropertyName of the same name, else valueOf
                // throws IllegalArgumentException.
                settings.getLanguages().add(new EditAppSettingsBean.OBMBean.LanguageBean(chosen.contains(language.getName()), language.getName(),
                    PropertyName.valueOf(language.name()).getKey()));
            }
            if ("OBM".equals(app))
            {
                bean.getAppSettings().setObm(settings);
            }
            else
            {
                // The ACB branch made an ACBBean, so the cast holds.
                bean.getAppSettings().setAcb((EditAppSettingsBean.ACBBean) settings);
            }
        }
    }

    /**
     * The setting that holds the custom properties of a system user's client applications' branding: a
     * JSON array of entries, each with its group, key, enOnly, booleanOnly and its values by property name.
     */
    static String propertiesSetting(long sysUserId)
    {
        return "SysUser." + sysUserId + ".Branding.Properties";
    }

    /**
     * The custom properties of the system user's branding as stored, each with one value for each
     * property (English only for an entry that is enOnly); no part names the entries a branding starts with.
     */
    static void loadProperties(EditSysUserBean bean, long sysUserId)
    {
        ArrayList<EditPropertiesBean> entries = new ArrayList<EditPropertiesBean>();
        // No setting gives an empty list.
        JSONArray stored = new JSONArray(stored(propertiesSetting(sysUserId), "[]"));
        for (int i = 0; i < stored.length(); i++)
        {
            JSONObject entry = stored.getJSONObject(i);
            // No properties object: every value is empty.
            JSONObject values = entry.optJSONObject("properties", new JSONObject());
            ArrayList<EditPropertiesBean.PropertiesBean> properties = new ArrayList<EditPropertiesBean.PropertiesBean>();
            for (PropertyName name : PropertyName.values())
            {
                // An enOnly entry gets the English value alone.
                if (!entry.optBoolean("enOnly") || (name == PropertyName.ENGLISH))
                {
                    String value = values.optString(name.getKey(), "");
                    // The flag is set only for the exact value true.
                    properties.add(new EditPropertiesBean.PropertiesBean(name.getKey(), value, "true".equals(value)));
                }
            }
            // group and key are required: getString throws JSONException without them.
            entries.add(new EditPropertiesBean(entry.getString("group"), entry.getString("key"), entry.optBoolean("enOnly"),
                entry.optBoolean("booleanOnly"), properties));
        }
        bean.getBrandingObc().setEditPropertiesBeanList(entries);
    }

    /**
     * Stores the custom properties as the JSON array loadProperties reads.
     */
    static void saveProperties(EditSysUserBean bean) throws SQLException
    {
        JSONArray entries = new JSONArray();
        for (EditPropertiesBean entry : bean.getBrandingObc().getEditPropertiesBeanList())
        {
            JSONObject values = new JSONObject();
            for (EditPropertiesBean.PropertiesBean property : entry.getPropertiesBeanList())
            {
                // Keyed by property name, which loadProperties reads back as name.getKey().
                values.put(property.getName(), property.getProperties());
            }
            entries.put(new JSONObject().put("group", entry.getGroup()).put("key", entry.getKey()).put("enOnly", entry.isEnOnly())
                .put("booleanOnly", entry.isBooleanOnly()).put("properties", values));
        }
        ObsManager.getDbsManager().setSetting(propertiesSetting(bean.getGeneral().getEditGeneralBean().getId()), entries.toString());
    }

    /** The rows of the custom properties: each with its entry's ID (as the dialog takes it), group, key and English value. */
    static void listProperties(EditSysUserBean bean, HttpServletRequest request)
    {
        List<ListTableRow> rows = new ArrayList<ListTableRow>();
        for (EditPropertiesBean entry : bean.getBrandingObc().getEditPropertiesBeanList())
        {
            String english = "";
            for (EditPropertiesBean.PropertiesBean property : entry.getPropertiesBeanList())
            {
                // Empty when the entry has no English property.
                english = PropertyName.ENGLISH.getKey().equals(property.getName()) ? property.getProperties() : english;
            }
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            // The entry's hashCode is both the ID column and the row's key.
            cols.add(new ListTableColumn(new IConstant$Column(ListPropertiesView.ID_COLUMN, false, true), (long) entry.hashCode()));
            cols.add(new ListTableColumn(new IConstant$Column(ListPropertiesView.GROUP_COLUMN, true, false), entry.getDisplayGroup(request)));
            cols.add(new ListTableColumn(new IConstant$Column(ListPropertiesView.KEY_COLUMN, true, false), entry.getKey()));
            cols.add(new ListTableColumn(new IConstant$Column(ListPropertiesView.VALUE_COLUMN, true, false), english));
            rows.add(new ListTableRow(cols, entry.hashCode(), false, true, false));
        }
        bean.getBrandingObc().getListProperties().setRows(rows);
    }

    /** The start of the settings of where a system user's two-factor sign-in applies. */
    static String appliedScopeSetting(long sysUserId)
    {
        return "SysUser." + sysUserId + ".Authentication.AppliedScope.";
    }

    /** Where the system user's two-factor sign-in applies, as stored (else the bean's default: both). */
    static void loadAppliedScope(EditSysUserBean bean, long sysUserId)
    {
        String prefix = appliedScopeSetting(sysUserId);
        AuthenticationSettingsBean$AppliedScopeBean scope = bean.getGeneral().getAuthenticationSettingsBean().getAppliedScope();
        // Anything but N, unset included, is on.
        scope.setApi(!"N".equals(CoreSettings.getSetting(prefix + "Api")));
        scope.setWebConsole(!"N".equals(CoreSettings.getSetting(prefix + "WebConsole")));
    }

    /** The start of the settings of the code signing of a system user's branding. */
    static String digitalSignatureSetting(long sysUserId)
    {
        return "SysUser." + sysUserId + ".Branding.DigitalSignature.";
    }

    /**
     * The code-signing settings of the system user's branding as stored (else the bean's defaults), with
     * the certificate types its files allow: an SPC certificate with its PVK private key, or a PFX file.
     */
    static void loadDigitalSignature(EditSysUserBean bean, long sysUserId)
    {
        EditDigitalSignatureBean signature = bean.getDigitalSignature();
        String prefix = digitalSignatureSetting(sysUserId);
        ArrayList<SelectOption> types = new ArrayList<SelectOption>();
        types.add(new SelectOption("spc-pvk", "SPC + PVK"));
        types.add(new SelectOption("pfx", "PFX"));
        signature.setCertificateTypeList(types);
        // A new bean gives the defaults, as signature may hold values loaded before.
        EditDigitalSignatureBean defaults = new EditDigitalSignatureBean();
        // Only Y enables; unset means off.
        signature.setEnable("Y".equals(CoreSettings.getSetting(prefix + "Enable")));
        signature.setOption(stored(prefix + "Option", defaults.getOption()));
        signature.setCertificateType(stored(prefix + "CertificateType", defaults.getCertificateType()));
        signature.setPassword(stored(prefix + "Password", defaults.getPassword()));
    }

    /**
     * A setting's value, or otherwise when it is unset. A stored empty string is returned as it
     * is.
     */
    static String stored(String setting, String otherwise)
    {
        String value = CoreSettings.getSetting(setting);
        return (value == null) ? otherwise : value;
    }

    /**
     * Checks that the content of a custom file is a picture of its file type's format (PNG, BMP, JPEG, GIF;
     * ICO and ICNS by their headers) and, where the type names a size, of that size; files of other types
     * (the code-signing files) are not pictures and pass.
     */
    public static void checkFileDimensionAndFormat(IConstant$FileType type, HttpServletRequest request, InputStream in) throws IOException
    {
        // The part after the last dot, e.g. logo.png gives png; a name without a dot is taken
        // whole.
        String ext = type.getName().substring(type.getName().lastIndexOf('.') + 1);
        // Read once, as both the header check and ImageIO work on these bytes.
        byte[] data = in.readAllBytes();
        if ("ico".equals(ext) || "icns".equals(ext))
        {
            byte[] magic = "ico".equals(ext) ? new byte[] {0, 0, 1, 0} : "icns".getBytes(StandardCharsets.US_ASCII);
            if (!Arrays.equals(Arrays.copyOf(data, 4), magic))
            {
                throw new IOException(type.getName() + ": not an " + ext.toUpperCase() + " file");
            }
            return;
        }
        // ImageIO names the format jpeg.
        String format = "jpg".equals(ext) ? "jpeg" : ext;
        // Other types (e.g. the code-signing files) are not checked.
        if (!Arrays.asList("png", "bmp", "jpeg", "gif").contains(format))
        {
            return;
        }
        try (ImageInputStream image = ImageIO.createImageInputStream(new ByteArrayInputStream(data)))
        {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(image);
            ImageReader reader = readers.hasNext() ? readers.next() : null;
            // The first reader ImageIO finds decides the format, compared ignoring case.
            if ((reader == null) || !reader.getFormatName().equalsIgnoreCase(format))
            {
                throw new IOException(type.getName() + ": not a " + format.toUpperCase() + " picture");
            }
            reader.setInput(image);
            // Only the first image is read (a GIF's first frame).
            BufferedImage picture = reader.read(0);
            reader.dispose();
            // A width of 0 or less means any size; otherwise width and height must both match.
            if ((type.getWidth() > 0) && ((picture.getWidth() != type.getWidth()) || (picture.getHeight() != type.getHeight())))
            {
                throw new IOException(type.getName() + ": must be " + type.getWidth() + "x" + type.getHeight() + " pixels, not "
                    + picture.getWidth() + "x" + picture.getHeight());
            }
        }
    }

    /** The custom files beans of the branding of the system user, by their property names. */
    public static Map<String, EditAbstractCustomFilesBean> brandingFiles(EditSysUserBean bean)
    {
        // A TreeMap, so the beans are gone through by name, in alphabetical order.
        Map<String, EditAbstractCustomFilesBean> files = new TreeMap<String, EditAbstractCustomFilesBean>();
        files.put("obcCustomFiles", bean.getObcCustomFiles());
        files.put("obmCustomFiles", bean.getObmCustomFiles());
        files.put("acbCustomFiles", bean.getAcbCustomFiles());
        files.put("customFiles", bean.getCustomFiles());
        files.put("brandingCbs", bean.getBrandingCbs());
        // The code-signing settings bean holds custom files too.
        files.put("digitalSignature", bean.getDigitalSignature());
        return files;
    }

    /** The files a custom files bean names with its own getters, by their property names. */
    public static Map<String, EditAbstractCustomFilesBean$CustomFileBean> customFiles(EditAbstractCustomFilesBean files) throws Exception
    {
        Map<String, EditAbstractCustomFilesBean$CustomFileBean> map = new TreeMap<String, EditAbstractCustomFilesBean$CustomFileBean>();
        // Only the getters the bean's class itself declares, not inherited ones.
        for (Method m : files.getClass().getDeclaredMethods())
        {
            if (Modifier.isPublic(m.getModifiers()) && m.getName().startsWith("get") && (m.getParameterCount() == 0)
                && (m.getReturnType() == EditAbstractCustomFilesBean$CustomFileBean.class))
            {
                // E.g. getObcSplashBmp gives obcSplashBmp; decapitalize keeps getURL as URL.
                map.put(Introspector.decapitalize(m.getName().substring(3)), (EditAbstractCustomFilesBean$CustomFileBean) m.invoke(files));
            }
        }
        return map;
    }

    /** Where a custom file of a system user's branding is kept. */
    static File brandingFile(long sysUserId, EditAbstractCustomFilesBean$CustomFileBean file)
    {
        // E.g. ID 12, category C, path P, file N: conf/branding/12/C/P/N.
        return new File(CorePaths.confFolder, "branding/" + sysUserId + "/" + file.getCategory() + "/" + file.getPath() + "/" + file.getName());
    }

    /** The custom files of the system user's branding, with the size and time of those it keeps. */
    static void loadCustomFiles(EditSysUserBean bean, long sysUserId) throws Exception
    {
        for (EditAbstractCustomFilesBean files : brandingFiles(bean).values())
        {
            // Rebuilt, so a reload doesn't list a file twice.
            files.setCustomFileBeanList(new ArrayList<EditAbstractCustomFilesBean$CustomFileBean>());
            for (EditAbstractCustomFilesBean$CustomFileBean file : customFiles(files).values())
            {
                files.getCustomFileBeanList().add(file);
                File stored = brandingFile(sysUserId, file);
                // A file never uploaded keeps the bean's size and time.
                if (stored.isFile())
                {
                    file.setSize(stored.length());
                    file.setLastUploaded(stored.lastModified());
                }
            }
        }
    }

    /** The start of the settings of a system user's backup users' bandwidth limit in a direction (download, upload). */
    static String bandwidthSetting(long sysUserId, String direction)
    {
        // E.g. 12 and download give SysUser.12.Bandwidth.Download.
        return "SysUser." + sysUserId + ".Bandwidth." + Character.toUpperCase(direction.charAt(0)) + direction.substring(1) + ".";
    }

    /** The setting that holds the user homes of a system user's backup users, one path a line. */
    static String userHomesSetting(long sysUserId)
    {
        return "SysUser." + sysUserId + ".UserHomes";
    }

    /**
     * Stores the user homes' paths, one to a line.
     */
    static void saveUserHomes(EditSysUserBean bean) throws SQLException
    {
        List<String> paths = new ArrayList<String>();
        for (EditServerConfigForm$HomeBean home : bean.getBackupUserSettings().getUserHomes().getUserHomeBeanList())
        {
            paths.add(home.getPath());
        }
        // No homes gives an empty setting, which loadBackupUserSettings reads as none.
        ObsManager.getDbsManager().setSetting(userHomesSetting(bean.getGeneral().getEditGeneralBean().getId()), String.join("\n", paths));
    }

    /** The setting that holds the destination types a system user does not allow its backup users. */
    static String disallowedDestinationsSetting(long sysUserId)
    {
        return "SysUser." + sysUserId + ".DisallowedDestinations";
    }

    /**
     * The backup user settings of the system user as stored: its destination types, its backup users'
     * bandwidth limits (a bean's defaults where none are stored) and user homes.
     */
    static void loadBackupUserSettings(EditSysUserBean bean, long sysUserId)
    {
        // A new bean, so nothing of an earlier load or edit stays.
        bean.setBackupUserSettings(new EditBackupUserSettingsBean());
        String disallowed = CoreSettings.getSetting(disallowedDestinationsSetting(sysUserId));
        for (String type : (disallowed == null) ? new String[0] : disallowed.split(","))
        {
            bean.getBackupUserSettings().getDestination().setDestAllowed(type, false);
        }
        for (String direction : new String[] {"download", "upload"})
        {
            EditBandwidthControlSettingsBean bandwidth = bean.getBackupUserSettings().getBandwidthControlSettings();
            BandwidthControlBean limit = "download".equals(direction) ? bandwidth.getDownload() : bandwidth.getUpload();
            String prefix = bandwidthSetting(sysUserId, direction);
            // With Enable stored, MaxTransfer must be a number too, else parseLong throws.
            if (CoreSettings.getSetting(prefix + "Enable") != null)
            {
                limit.setEnable("Y".equals(CoreSettings.getSetting(prefix + "Enable")));
                limit.setMaxTransfer(Long.parseLong(CoreSettings.getSetting(prefix + "MaxTransfer")));
                limit.setMaxTransferUnit(CoreSettings.getSetting(prefix + "MaxTransferUnit"));
            }
        }
        String homes = CoreSettings.getSetting(userHomesSetting(sysUserId));
        // An empty setting means no user homes.
        for (String path : ((homes == null) || homes.isEmpty()) ? new String[0] : homes.split("\n"))
        {
            bean.getBackupUserSettings().getUserHomes().getUserHomeBeanList().add(new EditServerConfigForm$HomeBean(path));
        }
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Only for a signed-in system user; otherwise its sign-in page shows.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditSysUserBean bean = (EditSysUserBean) form;
        // The message of an earlier request doesn't stay.
        bean.setErrorMsg("");
        // No trigger means the page is being opened, for the user the id or name parameter names.
        if ((bean.getCallTrigger() == null) || "".equals(bean.getCallTrigger()))
        {
            Admin admin = null;
            for (Admin a : AdminManager.getInstance().getAdmins())
            {
                // The last admin that matches by ID or name wins.
                if (a.getID().equals(request.getParameter("id")) || a.getName().equals(request.getParameter("name")))
                {
                    admin = a;
                }
            }
            if (admin == null)
            {
                return new ActionForward("/system/config/accounts/ListSysUser.do", true);
            }
            // Settings are loaded for a user not shown before, or when loadValues says so.
            // Otherwise the pending edits of the same user stay.
            boolean other = (bean.getGeneral().getEditGeneralBean() == null) || (bean.getGeneral().getEditGeneralBean().getId() != Long.parseLong(admin.getID()));
            EditGeneralBean general = new EditGeneralBean();
            general.setId(Long.parseLong(admin.getID()));
            general.setName(admin.getName());
            general.setType(admin.getRole().toUpperCase());
            bean.getGeneral().setEditGeneralBean(general);
            if (other || bean.isLoadValues())
            {
                loadBackupUserSettings(bean, general.getId());
                loadDigitalSignature(bean, general.getId());
                loadAppSettings(bean, general.getId());
                loadAppliedScope(bean, general.getId());
                loadProperties(bean, general.getId());
                loadColorScheme(bean, general.getId());
                try
                {
                    loadCustomFiles(bean, general.getId());
                }
                catch (Exception e)
                {
                    throw new ServletException("[EditSysUser.execute] Failed to read the branding's custom files", e);
                }
            }
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        // A forward is followed at once, and nothing below is stored.
        if (forward != null)
        {
            return forward;
        }
        // The user may have been removed since the page was opened.
        if (AdminManager.getInstance().getAdmin(Long.toString(bean.getGeneral().getEditGeneralBean().getId())) == null)
        {
            return new ActionForward("/system/config/accounts/ListSysUser.do", true);
        }
        // Read again on each request, so the delegate triggers' changes show.
        loadDelegateAdmins(bean.getGeneral().getEditGeneralBean());
        EditDestinationBean destination = bean.getBackupUserSettings().getDestination();
        if (!bean.isLoadValues())
        {
            // the changes of the destination list, the custom properties and their dialogs are stored
            List<String> disallowed = new ArrayList<String>();
            for (String type : EditDestinationBean.DEST_TYPES)
            {
                if (!destination.isDestAllowed(type))
                {
                    disallowed.add(type);
                }
            }
            try
            {
                ObsManager.getDbsManager().setSetting(disallowedDestinationsSetting(bean.getGeneral().getEditGeneralBean().getId()), String.join(",", disallowed));
                saveProperties(bean);
            }
            catch (SQLException e)
            {
                throw new ServletException("[EditSysUser.execute] Failed to store the destination settings", e);
            }
            // Once stored, the next opening loads from the settings again.
            bean.setLoadValues(true);
        }
        ListDestinationsBean destinations = new ListDestinationsBean();
        LinkedList<ListTableRow> rows = new LinkedList<ListTableRow>();
        listDestinations(destination, request, rows);
        destinations.setRows(rows);
        destination.setListDestinationsBean(destinations);
        ListUserHomesBean homes = new ListUserHomesBean();
        List<ListTableRow> homeRows = new ArrayList<ListTableRow>();
        for (EditServerConfigForm$HomeBean home : bean.getBackupUserSettings().getUserHomes().getUserHomeBeanList())
        {
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            // A home's ID is its place in the list (0, 1, 2 ...); its triggers name it by path
            // instead.
            cols.add(new ListTableColumn(new IConstant$Column(UserHomeColumns.ID, false, true), (long) homeRows.size()));
            cols.add(new ListTableColumn(new IConstant$Column(UserHomeColumns.PATH, true, false), home.getPath()));
            homeRows.add(new ListTableRow(cols, homeRows.size(), false, true, false));
        }
        homes.setRows(homeRows);
        bean.getBackupUserSettings().getUserHomes().setListUserHomesBean(homes);
        listProperties(bean, request);
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * The delegate administrators of the edited system user, as stored: their names, and the rows of
     * its delegate list.
     */
    private static void loadDelegateAdmins(EditGeneralBean general)
    {
        List<String> names = new ArrayList<String>();
        List<ListTableRow> rows = new ArrayList<ListTableRow>();
        // execute has checked that the edited user still exists, so getAdmin is not null here.
        for (String id : AdminManager.getInstance().getAdmin(Long.toString(general.getId())).getDelegateAdmin())
        {
            Admin delegate = AdminManager.getInstance().getAdmin(id);
            // A delegate ID with no admin any more is left out.
            if (delegate != null)
            {
                names.add(delegate.getName());
                ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
                cols.add(new ListTableColumn(new IConstant$Column(DelegateAdminView.ID_COLUMN, false, true), Long.parseLong(id)));
                cols.add(new ListTableColumn(new IConstant$Column(DelegateAdminView.NAME_COLUMN, true, false), delegate.getName()));
                rows.add(new ListTableRow(cols, Long.parseLong(id), false, true, false));
            }
        }
        general.setDelegateAdmin(names);
        ListDelegateAdminBean list = new ListDelegateAdminBean();
        list.setRows(rows);
        general.setDelegateAdminBean(list);
    }
}
