package com.ixdaria.cbs.system.config.accounts.server;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.Setting;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.obs.policy.userSettings.EditCustomDestinationBean;
import com.ixdaria.cbs.obs.policy.userSettings.EditCustomDestinationBean$Type;
import com.ixdaria.cbs.system.config.accounts.EditSysUserBean;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the predefined destinations of the system user being edited (the session's
 * EditSysUserBean), for a signed-in system user (form EditPredefinedDestinationsBean): the
 * application name and, per web-drive provider, the application its destinations sign in through.
 * They are settings SysUser.ID.PredefinedDestination.NAME (NAME: ApplicationName and its .Customize,
 * PROVIDER.Customize and PROVIDER.ID, .SECRET, .REDIRECT_URI). The page shows them as stored;
 * saveTrigger stores the form, cancelTrigger goes back to the system user page.
 */
public class EditPredefinedDestinations extends EditTabs<EditPredefinedDestinations>
{
    public static final ITrigger<EditPredefinedDestinations> saveTrigger = (action, mapping, form, request, response) ->
    {
        EditPredefinedDestinationsBean bean = (EditPredefinedDestinationsBean) form;
        String prefix = prefix(request);
        // Customize is stored as "Y" or "N". Reading tests for "Y", so any other stored value
        // counts as not customized.
        ObsManager.getDbsManager().setSetting(prefix + "ApplicationName.Customize", bean.getApplicationName().isCustomize() ? "Y" : "N");
        ObsManager.getDbsManager().setSetting(prefix + "ApplicationName", bean.getApplicationName().getValue());
        // Providers are written in the map's insertion order.
        for (Map.Entry<String, EditCustomDestinationBean> p : providers(bean).entrySet())
        {
            ObsManager.getDbsManager().setSetting(prefix + p.getKey() + ".Customize", p.getValue().isCustomize() ? "Y" : "N");
            for (EditCustomDestinationBean$Type type : EditCustomDestinationBean$Type.values())
            {
                // One setting per type for each provider, e.g.
                // "SysUser.7.PredefinedDestination.GDrive.ID".
                ObsManager.getDbsManager().setSetting(prefix + p.getKey() + "." + type.name(), p.getValue().getValue(type));
            }
        }
        return back(request);
    };

    public static final ITrigger<EditPredefinedDestinations> cancelTrigger = (action, mapping, form, request, response) -> back(request);

    /** The providers' beans of the form by the names their settings take. */
    static Map<String, EditCustomDestinationBean> providers(EditPredefinedDestinationsBean bean)
    {
        // The keys are the setting names and differ from some getter names (getGd is GDrive,
        // getAmazonCloudDrive is CloudDrive). Renaming a key orphans the settings already stored
        // under the old name.
        Map<String, EditCustomDestinationBean> providers = new LinkedHashMap<String, EditCustomDestinationBean>();
        providers.put("OneDrive", bean.getOneDrive());
        providers.put("OneDrive4Biz", bean.getOneDrive4Biz());
        providers.put("GDrive", bean.getGd());
        providers.put("Dropbox", bean.getDropbox());
        providers.put("CloudDrive", bean.getAmazonCloudDrive());
        return providers;
    }

    static String prefix(HttpServletRequest request)
    {
        // Requires a system user being edited in the session; callers pass refuse first.
        EditSysUserBean sysUser = (EditSysUserBean) request.getSession().getAttribute("EditSysUserBean");
        return "SysUser." + sysUser.getGeneral().getEditGeneralBean().getId() + ".PredefinedDestination.";
    }

    static ActionForward back(HttpServletRequest request)
    {
        EditSysUserBean sysUser = (EditSysUserBean) request.getSession().getAttribute("EditSysUserBean");
        // Redirects to the page of the same system user the settings were written for.
        return new ActionForward("/system/config/accounts/EditSysUser.do?id=" + sysUser.getGeneral().getEditGeneralBean().getId(), true);
    }

    /** Whether the session holds a system user being edited. */
    static boolean isEditing(HttpServletRequest request)
    {
        EditSysUserBean sysUser = (EditSysUserBean) request.getSession().getAttribute("EditSysUserBean");
        // Both the session bean and its general bean must be present.
        return (sysUser != null) && (sysUser.getGeneral().getEditGeneralBean() != null);
    }

    /**
     * Where a page of the system user being edited goes instead: the sign-in page when no system user
     * is signed in, the system users list when none is being edited; null when the page may show.
     */
    static ActionForward refuse(ActionMapping mapping, HttpServletRequest request, HttpServletResponse response)
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // Sign-in is tested first, so a signed-out request never reaches the system users list.
        return isEditing(request) ? null : new ActionForward("/system/config/accounts/ListSysUser.do", true);
    }

    static String setting(String name)
    {
        String value = CoreSettings.getSetting(name);
        // Unset settings read as "", so form fields get an empty value rather than null.
        return (value == null) ? "" : value;
    }

    /** The brand key (a settings file's XML) kept in the setting name; null when none is kept. */
    static Key storedKey(String name) throws IOException
    {
        // Unset gives null, so callers can tell "never stored" from stored defaults.
        String xml = CoreSettings.getSetting(name);
        if (xml == null)
        {
            return null;
        }
        Setting setting = new Setting();
        setting.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Only the first key is returned; storeKey writes exactly one root key.
        return (Key) setting.getKeys().get(0);
    }

    static void storeKey(String name, Key key) throws SettingException, SQLException
    {
        Setting setting = new Setting();
        setting.addRootKey(key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        setting.write(out);
        // UTF-8 here matches the decoding in storedKey, so non-ASCII text round-trips.
        ObsManager.getDbsManager().setSetting(name, out.toString(StandardCharsets.UTF_8));
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        ActionForward refused = refuse(mapping, request, response);
        if (refused != null)
        {
            return refused;
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        EditPredefinedDestinationsBean bean = (EditPredefinedDestinationsBean) form;
        String prefix = prefix(request);
        // Reads the same names saveTrigger writes, so the page shows what was last saved.
        bean.getApplicationName().setCustomize("Y".equals(setting(prefix + "ApplicationName.Customize")));
        bean.getApplicationName().setValue(setting(prefix + "ApplicationName"));
        for (Map.Entry<String, EditCustomDestinationBean> p : providers(bean).entrySet())
        {
            p.getValue().setCustomize("Y".equals(setting(prefix + p.getKey() + ".Customize")));
            for (EditCustomDestinationBean$Type type : EditCustomDestinationBean$Type.values())
            {
                p.getValue().setValue(type, setting(prefix + p.getKey() + "." + type.name()));
            }
        }
        return getActionForward(mapping, "success", request, response);
    }
}
