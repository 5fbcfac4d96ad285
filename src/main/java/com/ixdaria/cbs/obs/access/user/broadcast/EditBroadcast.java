/*
 * Builds a broadcast recipient list from the backup users named in the request's "to" values and
 * mails one message to each of their contacts. loadRecipients fills both the bean's recipient
 * beans and its table rows. It runs inside SEND and also in execute whenever the superclass
 * returns no forward, so the list always follows the current request's parameters. SEND checks the
 * recipients and the subject before anything is mailed.
 */
package com.ixdaria.cbs.obs.access.user.broadcast;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.ers.EmailSender;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user's broadcast mail (the form EditBroadcastBean) to the contacts of the
 * backup users named by the request parameters "to": the recipient list, and SEND, which mails the
 * subject and message (TEXT or HTML) to each contact.
 */
public class EditBroadcast extends EditTabs<EditBroadcast>
{
    public static final ITrigger<EditBroadcast> SEND = (action, mapping, form, request, response) ->
    {
        EditBroadcastBean bean = (EditBroadcastBean) form;
        // Recipients are rebuilt from this request before the checks, replacing any list the bean
        // held before.
        loadRecipients(bean, request);
        if (bean.getToList().isEmpty())
        {
            bean.setErrorMessage("jsp.obs.access.user.broadcast.NoRecipient");
        }
        else if ((bean.getSubject() == null) || "".equals(bean.getSubject().trim()))
        {
            bean.setErrorMessage("jsp.obs.access.user.broadcast.NoSubject");
        }
        else
        {
            // Makes one sendMail call per contact, in list order. The last flag is true only when
            // the format equals EditBroadcastBean.HTML, so any other value is sent as plain text.
            for (EditBroadcastBean$ToBean to : bean.getToList())
            {
                EmailSender.sendMail(to.getContactEmail(), bean.getSubject().trim(), (bean.getMessage() == null) ? "" : bean.getMessage(),
                    EditBroadcastBean.HTML.equals(bean.getMessageFormat()));
            }
            // "sent" holds the number of contacts mailed, for example 3 for two users with one and
            // two contacts.
            request.setAttribute("sent", Integer.valueOf(bean.getToList().size()));
        }
        return getActionForward(mapping, "success", request, response);
    };

    public static final ITrigger<EditBroadcast> CLOSE = (action, mapping, form, request, response) -> mapping.findForward("close");

    public static final ITrigger<EditBroadcast> HELP = (action, mapping, form, request, response) -> mapping.findForward("help");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        try
        {
            loadRecipients((EditBroadcastBean) form, request);
        }
        catch (Exception e)
        {
            throw new ServletException("[EditBroadcast.execute] Failed to load the recipients", e);
        }
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * The contacts of the users the request names, as the bean's recipients and as the rows of its
     * recipient list; an unknown user adds none.
     */
    static void loadRecipients(EditBroadcastBean bean, HttpServletRequest request) throws Exception
    {
        ArrayList<EditBroadcastBean$ToBean> toList = new ArrayList<EditBroadcastBean$ToBean>();
        String[] names = request.getParameterValues(EditBroadcastBean.TO_PARAM);
        // A name with no user record adds nothing. Each contact of a known user adds its own
        // recipient, with contact[1] as the name and contact[2] as the email.
        for (String name : (names == null) ? new String[0] : names)
        {
            User user = ObsManager.getDbsManager().getUser(name);
            if (user == null)
            {
                continue;
            }
            for (String[] contact : ObsManager.getDbsManager().getUserContacts(name))
            {
                toList.add(new EditBroadcastBean$ToBean(name, user.getAlias(), user.getOwner(), contact[1], contact[2]));
            }
        }
        bean.setToList(toList);
        ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
        for (EditBroadcastBean$ToBean to : toList)
        {
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            // Each column of ListToView's layout gets the field its spec names, with specs
            // compared by identity. The id column gets the row's index and any other spec gets an
            // empty string.
            for (IConstant$Column c : (ArrayList<IConstant$Column>) ListToView.allView.getLayout())
            {
                Object data = (c.getColumnSpec() == ListToView.idColumnSpec) ? (Object) Long.valueOf(rows.size())
                    : (c.getColumnSpec() == ListToView.loginNameColumnSpec) ? to.getLoginName()
                    : (c.getColumnSpec() == ListToView.aliasColumnSpec) ? to.getAlias()
                    : (c.getColumnSpec() == ListToView.ownerColumnSpec) ? to.getOwner()
                    : (c.getColumnSpec() == ListToView.contactNameColumnSpec) ? to.getContactName()
                    : (c.getColumnSpec() == ListToView.contactEmailColumnSpec) ? to.getContactEmail() : "";
                cols.add(new ListTableColumn(c, data));
            }
            // The row index and the id column both take rows.size() before the add, so rows are
            // numbered 0, 1, 2 in recipient order.
            rows.add(new ListTableRow(cols, rows.size(), false, false, false));
        }
        bean.getListTo().setRows(rows);
    }
}
