/*
 * Shows and changes auto-update of backup users' clients, for system-user sessions only. execute
 * checks the session and chooses the right-hand buttons with or without help. It then hands on to
 * the inherited EditTabs handling, and any forward that comes back is returned at once. Otherwise
 * the user table is rebuilt from the database and the success page is shown. The two setting
 * triggers return null and leave their outcome in the bean's error message. loadUsers fills each
 * row in the column order of AutoUpdateUsersView.allView.
 */
package com.ixdaria.cbs.obs.access.user.autoUpdate;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user's client auto-update settings (the form EditAutoUpdateBean): the backup
 * users with their client type and whether their clients update themselves; ACTION_AUTO_UPDATE
 * turns it on, ACTION_CANCEL_AUTO_UPDATE off, for the users the request parameters "users" name.
 */
public class EditAutoUpdate extends EditTabs<EditAutoUpdate>
{
    /**
     * setAutoUpdate always returns null, so this trigger gives no forward of its own.
     */
    public static final ITrigger<EditAutoUpdate> ACTION_AUTO_UPDATE = (action, mapping, form, request, response) ->
        setAutoUpdate((EditAutoUpdateBean) form, request, true);

    public static final ITrigger<EditAutoUpdate> ACTION_CANCEL_AUTO_UPDATE = (action, mapping, form, request, response) ->
        setAutoUpdate((EditAutoUpdateBean) form, request, false);

    /**
     * Returns the mapping's "close" forward, which execute passes straight back when the inherited
     * handling returns it, skipping the table load.
     */
    public static final ITrigger<EditAutoUpdate> ACTION_CLOSE = (action, mapping, form, request, response) -> mapping.findForward("close");

    public static final ITrigger<EditAutoUpdate> ACTION_HELP = (action, mapping, form, request, response) -> mapping.findForward("help");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditAutoUpdateBean bean = (EditAutoUpdateBean) form;
        // The button set follows the help setting of this request. It is chosen before the
        // inherited handling runs.
        bean.setRightButtons(HelpManager.isShowHelp(request) ? EditAutoUpdateBean.RIGHT_BUTTONS : EditAutoUpdateBean.RIGHT_BUTTONS_NO_HELP);
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        try
        {
            // The table is loaded after the inherited handling, so rows reflect any change made in
            // the same request.
            loadUsers(bean);
        }
        catch (Exception e)
        {
            // Any failure while loading, checked or not, becomes a ServletException that keeps its
            // cause.
            throw new ServletException("[EditAutoUpdate.execute] Failed to load the backup users", e);
        }
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * Sets the auto-update of the users the request names; an unknown name is an error on the page.
     */
    static ActionForward setAutoUpdate(EditAutoUpdateBean bean, HttpServletRequest request, boolean enable) throws Exception
    {
        String[] users = request.getParameterValues("users");
        // With no user selected, only the error key is set and nothing changes.
        if ((users == null) || (users.length == 0))
        {
            bean.setErrorMessage("jsp.obs.access.user.autoUpdate.NoUser");
            return null;
        }
        for (String user : users)
        {
            // The loop goes on after an unknown name, so the other names are still updated. For
            // example, users a, x and b with x unknown updates a and b and shows NoSuchUser.
            // Several unknown names leave the one message.
            if (!ObsManager.getDbsManager().setUserAutoUpdate(user, enable))
            {
                bean.setErrorMessage("jsp.obs.access.user.NoSuchUser");
            }
        }
        return null;
    }

    /**
     * The backup users as the rows of the bean's list, in the columns of its view.
     */
    static void loadUsers(EditAutoUpdateBean bean) throws Exception
    {
        // Each name costs one getUser and one getUserClientType call. isUserAutoUpdate runs only
        // for the enable column, because the conditional evaluates just the branch that matches.
        DbsManager dm = ObsManager.getDbsManager();
        ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
        for (String name : dm.getUserNames())
        {
            User user = dm.getUser(name);
            String clientType = dm.getUserClientType(name);
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            // Cells are built in the view layout's order, not in a fixed order.
            for (IConstant$Column c : (ArrayList<IConstant$Column>) AutoUpdateUsersView.allView.getLayout())
            {
                IConstant$ColumnSpec spec = c.getColumnSpec();
                // Specs are compared by identity, so only the exact spec objects of
                // AutoUpdateUsersView match, and any other column gets "". A null client type
                // shows as "". The enable cell holds "true" or "false".
                Object data = (spec == AutoUpdateUsersView.idColumn) ? (Object) Long.valueOf(user.getID())
                    : (spec == AutoUpdateUsersView.clientTypeColumn) ? ((clientType == null) ? "" : clientType)
                    : (spec == AutoUpdateUsersView.loginNameColumn) ? name
                    : (spec == AutoUpdateUsersView.ownerAliasColumn) ? user.getAlias()
                    : (spec == AutoUpdateUsersView.ownerColumn) ? user.getOwner()
                    : (spec == AutoUpdateUsersView.enableColumn) ? Boolean.toString(dm.isUserAutoUpdate(name)) : "";
                cols.add(new ListTableColumn(c, data));
            }
            // The row id is user.getID() parsed as a long. A non-numeric ID makes Long.parseLong
            // throw, and execute reports that as a ServletException.
            rows.add(new ListTableRow(cols, Long.parseLong(user.getID()), false, true, false));
        }
        // The whole row list is replaced in one call, so rows from an earlier load do not remain.
        bean.getListUsers().setRows(rows);
    }
}
