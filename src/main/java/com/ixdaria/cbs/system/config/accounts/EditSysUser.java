package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.AdminManager;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.system.config.accounts.backupUser.DestinationColumn;
import com.ixdaria.cbs.system.config.accounts.backupUser.EditBackupUserSettingsBean;
import com.ixdaria.cbs.system.config.accounts.backupUser.EditDestinationBean;
import com.ixdaria.cbs.system.config.accounts.backupUser.ListDestinationsBean;
import com.ixdaria.cbs.system.config.accounts.profile.DelegateAdminView;
import com.ixdaria.cbs.system.config.accounts.profile.ListDelegateAdminBean;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;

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
 * when the page shows again.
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

    /** The setting that holds the destination types a system user does not allow its backup users. */
    static String disallowedDestinationsSetting(long sysUserId)
    {
        return "SysUser." + sysUserId + ".DisallowedDestinations";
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
                bean.setBackupUserSettings(new EditBackupUserSettingsBean());
                String disallowed = CoreSettings.getSetting(disallowedDestinationsSetting(general.getId()));
                for (String type : (disallowed == null) ? new String[0] : disallowed.split(","))
                {
                    bean.getBackupUserSettings().getDestination().setDestAllowed(type, false);
                }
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
