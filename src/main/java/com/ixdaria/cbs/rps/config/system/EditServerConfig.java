/*
 * Struts action for the server-configuration edit page. It first hands the request to the base
 * class with the form bean, then with the form's nested email server list, and returns at once if
 * either produces a forward. It then checks insert rights, runs any trigger pending on the form
 * bean, and replaces the form's list with a new ListEmailServersBean holding two preset rows.
 * Exceptions are printed, and every path that gets past the early returns ends by passing the form
 * to the base class again.
 */
package com.ixdaria.cbs.rps.config.system;

import com.ixdaria.atl.jsp.AtlException;
import com.ixdaria.atl.jsp.BasicForm;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$EditType;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.system.config.email.EmailServerSettingView;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditServerConfig extends BasicForm
{
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{		
		try
		{
			// A non-null forward from the base class ends the request before the list is rebuilt.
			ActionForward af = super.execute(mapping, form, request, response);
			
			if(af != null)
			{
				return af;
			}
			
			ListEmailServersBean lgsb = ((EditServerConfigBean)form).getListEmailServers();
			
			if(lgsb != null)
			{
				// The nested list bean is passed to the base class as a form of its own; a forward
				// from it also ends the request here.
				af = super.execute(mapping, lgsb, request, response);
				
				if(af != null)
				{
					return af;
				}
			}	
			
			checkPrivileges(request, IConstant$EditType.INSERT);
			
			EditServerConfigBean userLevelSettingBean = (EditServerConfigBean)form;
			
			// Run the pending trigger once, then clear it
			String callTrigger = userLevelSettingBean.getCallTrigger();
			// The trigger is cleared before the call, so it fires only once per submit.
			userLevelSettingBean.setCallTrigger(null);
	
			if("".equals(callTrigger) == false && callTrigger != null)
			{
				af = callTrigger(this, callTrigger, mapping, userLevelSettingBean, request, response);
				
				if(af != null)
				{
					return af;
				}
			}
			
			// Sample rows shown in the email server list
			ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
			
			// Ids are millisecond timestamps stored as long. ListEmailServers' delete trigger
			// casts the id column back to long when matching entries.
			long id = System.currentTimeMillis();
			String host = "smtp.gmail.com";
			long port = 25;
			boolean tls = true;
			String user = "mailuser.example";
			String password = "abcdefg";
			boolean enabled = false;
			String desc = "--";
			
			addRow(id, host, port, tls, user, password, enabled, desc, rows);
			
			id = System.currentTimeMillis();
			port = 587;
			addRow(id, host, port, tls, user, password, enabled, desc, rows);
			
			// A new list bean replaces the one on the form each time, so row check states from the
			// earlier list are not carried over.
			ListEmailServersBean listEmailServersBean = new ListEmailServersBean();
			listEmailServersBean.setRows(rows);
			
			userLevelSettingBean.setListEmailServers(listEmailServersBean);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// This runs even after an exception, and its forward is the method's result.
		return super.execute(mapping, form, request, response);
	}
	
	private void addRow(long id, String host, long port, boolean tls, String user, String password, boolean enabled, String desc, ArrayList<ListTableRow> rows)
	{
		ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
		
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_ID, false, true), id));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_HOST, true, false), host));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_PORT, true, false), port));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_TLS, true, false), tls));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_USER, true, false), user));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_PASSWORD, true, false), password));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_ENABLED, true, false), enabled));

		// These rows are built with viewable false, while AddEmailServer builds its rows with
		// viewable true.
		boolean viewable = false;
		boolean isInserted = true;
		boolean refreshAfterSave = false;
		
		rows.add(new ListTableRow(cols, id, viewable, isInserted, refreshAfterSave));
	}
}
