/*
 * First checks for a signed-in system, then finds the edited system user through the ID in the
 * session's EditSysUserBean. It then asks OnIxdariaService$BuyManager for that user's payments.
 * Each payment, a string array, becomes a row of three cells in SubadminPaymentsView's column
 * order: invoice, amount and status. A missing bean or an unknown user sends the browser back to
 * the system users list. Any failure while asking the shop is logged and ends on "failure".
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.AdminManager;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.system.config.accounts.EditSysUserBean;
import com.ixdaria.obs.core.CoreServer;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.obs.obc7.OnIxdariaService$BuyManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the payments of the system user being edited (the session's EditSysUserBean), a
 * sub-admin: its invoices as the shop (the setting ShopHost) lists them ("success"); when the shop
 * cannot be asked, the page with the shop's error (request attribute shopError, "failure").
 */
public class ListSubadminPayments extends EditTabs<ListSubadminPayments>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Without the "system" session attribute the request goes to the sign-in forward, before
        // any lookup.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditSysUserBean editSysUserBean = (EditSysUserBean) request.getSession().getAttribute("EditSysUserBean");
        // The edit bean's long ID is turned into a string for AdminManager's lookup. Both a
        // missing EditSysUserBean and an ID that finds no admin end as null.
        Admin sysUser = (editSysUserBean == null) ? null
            : AdminManager.getInstance().getAdmin(Long.toString(editSysUserBean.getGeneral().getEditGeneralBean().getId()));
        if (sysUser == null)
        {
            // The true flag makes this a redirect, so the browser's address becomes the system
            // users list.
            return new ActionForward("/system/config/accounts/ListSysUser.do", true);
        }
        ListSubadminPaymentsBean bean = (ListSubadminPaymentsBean) form;
        // The rows are emptied before the shop is asked, so on failure the bean holds no rows
        // rather than any it held before.
        bean.setRows(new ArrayList<ListTableRow>());
        try
        {
            // Rows are gathered in a local list and set only after every payment has been
            // converted, so an exception partway through leaves the bean empty.
            List<ListTableRow> rows = new ArrayList<ListTableRow>();
            // Each array is read by position: [0] invoice ID, [1] amount, [2] status. An array
            // shorter than three throws ArrayIndexOutOfBoundsException, which the catch below
            // turns into the failure page.
            for (String[] payment : new OnIxdariaService$BuyManager(sysUser, null).getPayments())
            {
                ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
                cols.add(new ListTableColumn(new IConstant$Column(SubadminPaymentsView.ID_COLUMN, true, false), payment[0]));
                cols.add(new ListTableColumn(new IConstant$Column(SubadminPaymentsView.AMOUNT_COLUMN, true, false), payment[1]));
                cols.add(new ListTableColumn(new IConstant$Column(SubadminPaymentsView.STATUS_COLUMN, true, false), payment[2]));
                // The row index is the list size before the add, so rows are numbered 0, 1, 2 and
                // so on in the order the shop returns them.
                rows.add(new ListTableRow(cols, rows.size(), false, false, false));
            }
            bean.setRows(rows);
        }
        catch (Exception e)
        {
            // Every exception, from the shop call or from row building, is logged as a
            // GUIConfigError.
            CoreServer.getSystemLog().logError(e.getMessage(), e, "", "", SystemLog$Type.GUIConfigError);
            // An exception with no message falls back to toString(). For example, a bare
            // NullPointerException shows its class name.
            request.setAttribute("shopError", (e.getMessage() == null) ? e.toString() : e.getMessage());
            return getActionForward(mapping, "failure", request, response);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
