/*
 * execute sends a request with no "system" session attribute to the sign-in page. Otherwise it
 * sets the right buttons from the help setting and lets EditTabs run any trigger. Only when no
 * trigger returns a forward does it read the contact row by the bean's id into the bean.
 * SUBMIT_ACTION writes the same four fields back with one UPDATE. The flags are stored as "Y" or
 * "N", and on reading only "Y" counts as true.
 */
package com.ixdaria.cbs.system.config.email;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.cbs.system.config.EditConfigBean$EmailBean;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the edit page of one administrator contact (a row of the ADMIN_CONTACT table,
 * the request parameter id) for a signed-in system user: shows it ("success"); OK stores its name,
 * e-mail address, encryption and whether it receives a blind copy of the mails to backup users, and
 * goes back to the contacts list, as does Cancel.
 */
public class EditAdminContact extends EditTabs<EditAdminContact>
{
    /**
     * Both triggers redirect here, and so does a load whose id matches no row.
     */
    private static final String LIST = "/system/config/email/ListAdminContacts.do";

    public static final ITrigger<EditAdminContact> SUBMIT_ACTION = (action, mapping, form, request, response) ->
    {
        EditAdminContactBean bean = (EditAdminContactBean) form;
        EditConfigBean$EmailBean email = bean.getEmailBean();
        // The connection and statement are closed on leaving the block. A failure here ends the
        // trigger before the redirect.
        try (Connection conn = ObsManager.getDbsManager().getConnection(); PreparedStatement ps = conn.prepareStatement(
            "UPDATE ADMIN_CONTACT SET NAME = ?, EMAIL = ?, ENCRYPT_EMAIL = ?, RECEIVE_BCC = ? WHERE ID = ?"))
        {
            ps.setString(1, email.getName());
            ps.setString(2, email.getEmail());
            ps.setString(3, email.isEncryptEmail() ? "Y" : "N");
            ps.setString(4, bean.isReceiveBccEmail() ? "Y" : "N");
            // When no row has this id, executeUpdate changes nothing and the trigger still
            // redirects to the list.
            ps.setInt(5, bean.getId());
            ps.executeUpdate();
        }
        return new ActionForward(LIST, true);
    };

    public static final ITrigger<EditAdminContact> CANCEL_ACTION = (action, mapping, form, request, response) -> new ActionForward(LIST, true);

    public static final ITrigger<EditAdminContact> HELP_ACTION = (action, mapping, form, request, response) -> null;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditAdminContactBean bean = (EditAdminContactBean) form;
        // The buttons are set before the triggers run, so they are already in place when a
        // trigger's own forward is returned.
        bean.setRightButtons(HelpManager.isShowHelp(request) ? EditAdminContactBean.RIGHT_BUTTONS : EditAdminContactBean.RIGHT_BUTTONS_NO_HELP);
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        // Reached only when no trigger produced a forward.
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT NAME, EMAIL, ENCRYPT_EMAIL, RECEIVE_BCC FROM ADMIN_CONTACT WHERE ID = ?"))
        {
            ps.setInt(1, bean.getId());
            try (ResultSet rs = ps.executeQuery())
            {
                if (!rs.next())
                {
                    // An id with no row goes back to the list rather than showing an empty form.
                    return new ActionForward(LIST, true);
                }
                // Columns are read by position in the SELECT's order. A null ENCRYPT_EMAIL or
                // RECEIVE_BCC reads as false.
                bean.setEmailBean(new EditConfigBean$EmailBean(rs.getString(1), rs.getString(2), "Y".equals(rs.getString(3))));
                bean.setReceiveBccEmail("Y".equals(rs.getString(4)));
            }
        }
        catch (Exception e)
        {
            // Every exception from the read, including getConnection's, is wrapped with the
            // contact id.
            throw new ServletException("[EditAdminContact.execute] Failed to read administrator contact " + bean.getId(), e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
