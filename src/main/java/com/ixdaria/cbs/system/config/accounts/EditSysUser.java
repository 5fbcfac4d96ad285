package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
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
import com.ixdaria.cbs.system.config.accounts.profile.DelegateAdminView;
import com.ixdaria.cbs.system.config.accounts.profile.ListDelegateAdminBean;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.ObsServer;
import com.ixdaria.obs.www.system.config.EditServerConfigForm$HomeBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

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
            if ((ownerAdmin != null) && admin.getName().equals(name) && admin.isResellerSysUser() && !admin.getID().equals(owner)
                && !ownerAdmin.getDelegateAdmin().contains(admin.getID()) && admin.getOwner().isEmpty())
            {
                delegate = admin;
            }
        }
        if (delegate == null)
        {
            bean.setErrorMsg("No reseller " + name + " to delegate");
            return null;
        }
        ObsManager.getDbsManager().addDelegateAdmin(owner, delegate.getID());
        return null;
    };

    public static final ITrigger<EditSysUser> deleteDelegateAdminTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        String[] ids = request.getParameterValues("id");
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
            int type = Integer.parseInt(ids[i]);
            if ((type >= 0) && (type < EditDestinationBean.DEST_TYPES.length))
            {
                bean.getBackupUserSettings().getDestination().setDestAllowed(EditDestinationBean.DEST_TYPES[type], false);
            }
        }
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
        saveUserHomes(bean);
        return null;
    };

    /** Removes the user home the parameter userHome names from those of the edited system user's backup users. */
    public static final ITrigger<EditSysUser> deleteUserHomeTrigger = (action, mapping, form, request, response) ->
    {
        EditSysUserBean bean = (EditSysUserBean) form;
        bean.getBackupUserSettings().getUserHomes().removeUserHomeBean(request.getParameter("userHome"));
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
            if ((max != null) && !max.trim().matches("[0-9]+"))
            {
                bean.setErrorMsg("Not a number: " + max);
                return null;
            }
            limit.setEnable(request.getParameter(direction + ".enable") != null);
            if (max != null)
            {
                limit.setMaxTransfer(Long.parseLong(max.trim()));
            }
            if (request.getParameter(direction + ".maxTransferUnit") != null)
            {
                limit.setMaxTransferUnit(request.getParameter(direction + ".maxTransferUnit"));
            }
            String prefix = bandwidthSetting(id, direction);
            ObsManager.getDbsManager().setSetting(prefix + "Enable", limit.isEnable() ? "Y" : "N");
            ObsManager.getDbsManager().setSetting(prefix + "MaxTransfer", Long.toString(limit.getMaxTransfer()));
            ObsManager.getDbsManager().setSetting(prefix + "MaxTransferUnit", limit.getMaxTransferUnit());
        }
        return null;
    };

    /** The start of the settings of a system user's backup users' bandwidth limit in a direction (download, upload). */
    static String bandwidthSetting(long sysUserId, String direction)
    {
        return "SysUser." + sysUserId + ".Bandwidth." + Character.toUpperCase(direction.charAt(0)) + direction.substring(1) + ".";
    }

    /** The setting that holds the user homes of a system user's backup users, one path a line. */
    static String userHomesSetting(long sysUserId)
    {
        return "SysUser." + sysUserId + ".UserHomes";
    }

    static void saveUserHomes(EditSysUserBean bean) throws SQLException
    {
        List<String> paths = new ArrayList<String>();
        for (EditServerConfigForm$HomeBean home : bean.getBackupUserSettings().getUserHomes().getUserHomeBeanList())
        {
            paths.add(home.getPath());
        }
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
            if (CoreSettings.getSetting(prefix + "Enable") != null)
            {
                limit.setEnable("Y".equals(CoreSettings.getSetting(prefix + "Enable")));
                limit.setMaxTransfer(Long.parseLong(CoreSettings.getSetting(prefix + "MaxTransfer")));
                limit.setMaxTransferUnit(CoreSettings.getSetting(prefix + "MaxTransferUnit"));
            }
        }
        String homes = CoreSettings.getSetting(userHomesSetting(sysUserId));
        for (String path : ((homes == null) || homes.isEmpty()) ? new String[0] : homes.split("\n"))
        {
            bean.getBackupUserSettings().getUserHomes().getUserHomeBeanList().add(new EditServerConfigForm$HomeBean(path));
        }
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditSysUserBean bean = (EditSysUserBean) form;
        bean.setErrorMsg("");
        if ((bean.getCallTrigger() == null) || "".equals(bean.getCallTrigger()))
        {
            Admin admin = null;
            for (Admin a : AdminManager.getInstance().getAdmins())
            {
                if (a.getID().equals(request.getParameter("id")) || a.getName().equals(request.getParameter("name")))
                {
                    admin = a;
                }
            }
            if (admin == null)
            {
                return new ActionForward("/system/config/accounts/ListSysUser.do", true);
            }
            boolean other = (bean.getGeneral().getEditGeneralBean() == null) || (bean.getGeneral().getEditGeneralBean().getId() != Long.parseLong(admin.getID()));
            EditGeneralBean general = new EditGeneralBean();
            general.setId(Long.parseLong(admin.getID()));
            general.setName(admin.getName());
            general.setType(admin.getRole().toUpperCase());
            bean.getGeneral().setEditGeneralBean(general);
            if (other || bean.isLoadValues())
            {
                loadBackupUserSettings(bean, general.getId());
            }
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        if (AdminManager.getInstance().getAdmin(Long.toString(bean.getGeneral().getEditGeneralBean().getId())) == null)
        {
            return new ActionForward("/system/config/accounts/ListSysUser.do", true);
        }
        loadDelegateAdmins(bean.getGeneral().getEditGeneralBean());
        EditDestinationBean destination = bean.getBackupUserSettings().getDestination();
        if (!bean.isLoadValues())
        {
            // the changes of the destination list and its dialog are stored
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
            }
            catch (SQLException e)
            {
                throw new ServletException("[EditSysUser.execute] Failed to store the destination settings", e);
            }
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
            cols.add(new ListTableColumn(new IConstant$Column(UserHomeColumns.ID, false, true), (long) homeRows.size()));
            cols.add(new ListTableColumn(new IConstant$Column(UserHomeColumns.PATH, true, false), home.getPath()));
            homeRows.add(new ListTableRow(cols, homeRows.size(), false, true, false));
        }
        homes.setRows(homeRows);
        bean.getBackupUserSettings().getUserHomes().setListUserHomesBean(homes);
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
        for (String id : AdminManager.getInstance().getAdmin(Long.toString(general.getId())).getDelegateAdmin())
        {
            Admin delegate = AdminManager.getInstance().getAdmin(id);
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
