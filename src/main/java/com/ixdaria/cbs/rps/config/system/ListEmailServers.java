/*
 * List-table action for email server settings, together with the triggers behind the list's Create
 * and Delete buttons. Views come from EmailServerSettingView.loadViews on the given connection.
 * Create checks insert rights and forwards to the add_email_server mapping with id=0 appended to
 * the path. Delete checks delete rights, then for each checked row removes from the session's
 * server collection every entry whose id equals the row's id column. execute requires read rights
 * before the base class runs and wraps a refusal in a ServletException.
 */
package com.ixdaria.cbs.rps.config.system;

import com.ixdaria.atl.jsp.AtlException;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$EditType;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.rps.config.IndexBean;
import com.ixdaria.cbs.rps.config.system.EditServerConfigBean.EmailServerBean;
import com.ixdaria.cbs.system.config.email.EmailServerSettingView;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListEmailServers extends ListTable<EmailServerSettingView>
{
	/**
	 * A single shared instance that the static triggers use for privilege checks; they ignore the
	 * action they receive.
	 */
	private static final ListEmailServers instance = new ListEmailServers();

    public static final ITrigger<ListEmailServers> addEmailServerTrigger = 
    (ListEmailServers action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) ->
    {
        instance.checkPrivileges(request, IConstant$EditType.INSERT);
        
        ActionForward af = ListTable.getActionForward(mapping, "add_email_server", request, response);
        // The query is appended as text, so a path such as "/a.do" becomes "/a.do?id=0".
        af.setPath(af.getPath() + "?id=0");
        
        return af;
    };
    
    public static final ITrigger<ListEmailServers> deleteEmailServerTrigger = (ListEmailServers action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) -> {
        instance.checkPrivileges(request, IConstant$EditType.DELETE);

        HttpSession session = request.getSession();
        // The session must hold the IndexBean under this key; the delete works on that shared
        // collection, not on a copy.
        Collection<EmailServerBean> emailServersCol = ((IndexBean) session.getAttribute("RpsConfigIndexBean")).getEditServerConfigBean().getEmailServersCol();
        ListEmailServersBean bean = (ListEmailServersBean) form;

        List<ListTableRow> rows = bean.getRows();

        for (ListTableRow row : rows) {
            // if the row is marked to delete
            if (row.isChecked() == true) {

                long id = 0;
                List<ListTableColumn> cols = row.getCols();

                for (ListTableColumn col : cols) {
                    IConstant$ColumnSpec colSpec = col.getColumn().getColumnSpec();

                    if (EmailServerSettingView.COL_ID.getDbColName().equals(colSpec.getDbColName())) {
                        // The cast expects a Long, as stored by EditServerConfig.addRow.
                        id = (long) col.getData();
                        // Removing through the iterator allows deletion during iteration, and the
                        // loop removes every entry with the id, not only the first one.
                        Iterator<EmailServerBean> iterator = emailServersCol.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getId() == id) {
                                iterator.remove();
                            }
                        }
                        // The id column has been handled, so the remaining columns of this row are
                        // skipped.
                        break;
                    }
                }
            }
        }

        return null;
    };

	@Override
	public ArrayList<EmailServerSettingView> getViews(Connection conn, HttpServletRequest request)
	{
		return EmailServerSettingView.loadViews(conn);
	}
	
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		try
		{
			checkPrivileges(request, IConstant$EditType.READ);

			return super.execute(mapping, form, request, response);
		}
		catch(AtlException.OperationProhibited e)
		{
			// Only OperationProhibited is wrapped here; any other exception from the base class
			// propagates unchanged.
			throw new ServletException("[ListEmailServers.execute] Failed to execute servlet", e);
		}
	}
}
