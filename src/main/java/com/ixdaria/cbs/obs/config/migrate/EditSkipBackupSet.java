/*
 * Lets a system user mark backup sets that the data migration skips. execute requires a "system"
 * session attribute and lets the EditTabs base run a posted trigger. It then picks buttons by the
 * help setting and reloads the backup set list on every render. ACTION_SUBMIT only adds rows to
 * SKIP_BSET_MIGRATION; nothing here removes one.
 */
package com.ixdaria.cbs.obs.config.migrate;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user chooses the backup sets the data migration skips (the form EditSkipBackupSetBean): its list
 * (ListBackupSetBean) shows every backup set and whether it is skipped; ACTION_SUBMIT (Add) adds the backup sets the
 * parameters "bset" name (their row ids) to the skipped ones (table SKIP_BSET_MIGRATION).
 */
public class EditSkipBackupSet extends EditTabs<EditSkipBackupSet>
{
    public static final ITrigger<EditSkipBackupSet> ACTION_SUBMIT = (action, mapping, form, request, response) ->
    {
        // Each value is a BACKUP_SET ROWID, taken from ListTableRow2's hidden ID column. With no
        // set ticked the result is null and nothing is inserted.
        String[] ids = request.getParameterValues("bset");
        // One statement serves every ID and rebinds its parameter on each pass. OR IGNORE drops a
        // row that would break a table constraint instead of failing. A ROWID with no matching
        // backup set selects nothing and inserts nothing.
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("INSERT OR IGNORE INTO SKIP_BSET_MIGRATION (LOGIN_NAME, BSET_ID) "
                + "SELECT LOGIN_NAME, ID FROM BACKUP_SET WHERE ROWID = ?"))
        {
            for (int i = 0; (ids != null) && (i < ids.length); i++)
            {
                // A value that is not a number throws NumberFormatException out of the trigger.
                ps.setLong(1, Long.parseLong(ids[i]));
                ps.executeUpdate();
            }
        }
        return null;
    };

    public static final ITrigger<EditSkipBackupSet> ACTION_CANCEL = (action, mapping, form, request, response) -> mapping.findForward("close");

    public static final ITrigger<EditSkipBackupSet> ACTION_HELP = (action, mapping, form, request, response) -> null;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditSkipBackupSetBean bean = (EditSkipBackupSetBean) form;
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        bean.setRightButtons(HelpManager.isShowHelp(request) ? EditSkipBackupSetBean.RIGHT_BUTTONS : EditSkipBackupSetBean.RIGHT_BUTTONS_NO_HELP);
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            // Always loads page 1, so after a submit the list starts again at its first page.
            ListTable.loadPage(conn, bean.getListBackupSetBean(), 1);
        }
        catch (Exception e)
        {
            throw new ServletException("[EditSkipBackupSet.execute] Failed to load the backup sets", e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
