package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.AdminManager;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.system.config.accounts.profile.DelegateAdminView;
import com.ixdaria.cbs.system.config.accounts.profile.ListDelegateAdminBean;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the edit page of one system user (the request parameter id, or name) for a
 * signed-in system user: its general settings and its delegate administrators ("success").
 * createDelegateAdminTrigger makes the system user the parameter delegate names one of them: a
 * reseller other than the edited user, not yet a delegate, nobody else's delegate;
 * deleteDelegateAdminTrigger removes those whose IDs the parameter id names.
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
            EditGeneralBean general = new EditGeneralBean();
            general.setId(Long.parseLong(admin.getID()));
            general.setName(admin.getName());
            general.setType(admin.getRole().toUpperCase());
            bean.getGeneral().setEditGeneralBean(general);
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
