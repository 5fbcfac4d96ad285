/*
 * Struts action that prepares the add-email-server form. It first checks insert rights, then runs
 * any pending button trigger on the AddEmailServerBean; if that trigger returns no forward, it
 * fills the bean's nested ListEmailServersBean with two preset server rows that differ only in
 * port. setEmailServer keeps the nested list bean when one exists, reloads its filter choices,
 * switches it to the default view and hides its create and delete buttons. addRow builds each
 * row's seven columns, which the Add trigger later reads by column name. Any exception is printed,
 * and the request still forwards to "success".
 */
package com.ixdaria.cbs.rps.config.system;

import com.ixdaria.atl.jsp.AtlException;
import com.ixdaria.atl.jsp.BasicForm;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$EditType;
import com.ixdaria.atl.jsp.IConstant$GroupCriteria;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.system.config.email.EmailServerSettingView;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddEmailServer extends BasicForm
{
	public AddEmailServer()
	{
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{		
		try
		{
			// The privilege check runs before anything else; if it throws, the catch below prints
			// it and the method still forwards to "success" without building the list.
			checkPrivileges(request, IConstant$EditType.INSERT);
			
			AddEmailServerBean addEmailServerBean = (AddEmailServerBean)form;
			
			// Run the pending trigger once, then clear it
			String callTrigger = addEmailServerBean.getCallTrigger();
			// The trigger is cleared before it is called, so resubmitting the same form values
			// does not fire the button again.
			addEmailServerBean.setCallTrigger(null);
	
			if("".equals(callTrigger) == false && callTrigger != null)
			{
				// A non-null forward from the trigger ends the request here. The Add trigger
				// returns null, so after it runs the list is rebuilt below.
				ActionForward af = callTrigger(this, callTrigger, mapping, addEmailServerBean, request, response);
				
				if(af != null)
				{
					return af;
				}
			}
			
			setEmailServer(addEmailServerBean);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return getActionForward(mapping, "success", request, response);
	}
	
	private void setEmailServer(AddEmailServerBean addEmailServerBean)
	{
		// The existing list bean is reused so that the form keeps the same object; a new one is
		// made only when none is set yet.
		ListEmailServersBean listEmailServerBean = addEmailServerBean.getListEmailServerBean();
		
		if(listEmailServerBean == null)
		{
			listEmailServerBean = new ListEmailServersBean();
		}
		
		try
		{
			// An AtlException from this block is swallowed, so the preset rows below are still set
			// even if loading filter choices fails.
			listEmailServerBean.loadUserFilterChoices();
			
			// Only a filter view is cast to a group criteria; each criterion flagged as a filter
			// then reloads its choices with a null argument.
			if(listEmailServerBean.getCurrentView().isFilterView() == true)
			{
				IConstant$GroupCriteria cg = (IConstant$GroupCriteria)listEmailServerBean.getCurrentView().getCriteria();
				ArrayList<IConstant$Criteria> criteria = cg.getCriteria();
				
				for(int i = 0; i < criteria.size(); i++)
				{
					IConstant$Criteria c = criteria.get(i);
					
					if(c.isFilter() == true)
					{
						c.loadFilterChoices(null);
					}
				}
			}
			
			listEmailServerBean.setCurrentView(EmailServerSettingView.DEFAULT_VIEW);
		}
		catch(AtlException e)
		{
		}
		
		try
		{
			ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
			
			int id = 0;
			String host = "smtp.gmail.com";
			long port = 25;
			boolean tls = true;
			String user = "mailuser.example";
			String password = "abcdefg";
			boolean enabled = false;
			String desc = "--";
			
			addRow(id, host, port, tls, user, password, enabled, desc, rows);
			
			// The second row reuses every other value and changes only the port, from 25 to 587.
			port = 587;
			addRow(id, host, port, tls, user, password, enabled, desc, rows);
			
			listEmailServerBean.setRows(rows);
		}
		catch(Exception e)
		{			
		}

		// Nulling both buttons removes the Create and Delete buttons that the ListEmailServersBean
		// constructor installs, so this embedded list offers neither.
		listEmailServerBean.setCreateRowButton(null);
		listEmailServerBean.setDeleteRowButton(null);
		listEmailServerBean.setHeading("jsp.rps.config.system.AddEmailServerSettings");
		
		addEmailServerBean.setListEmailServerBean(listEmailServerBean);
	}
	
	private void addRow(int id, String host, long port, boolean tls, String user, String password, boolean enabled, String desc, ArrayList<ListTableRow> rows)
	{
		ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
		
		// The int id is autoboxed to an Integer here, which is the type the Add trigger casts back
		// with (Integer). The port is stored as a Long and the flags as Booleans.
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_ID, false, true), id));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_HOST, true, false), host));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_PORT, true, false), port));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_TLS, true, false), tls));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_USER, true, false), user));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_PASSWORD, false, false), password));
		cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_ENABLED, true, false), enabled));

		boolean viewable = true;
		boolean isInserted = true;
		boolean refreshAfterSave = false;
		
		rows.add(new ListTableRow(cols, id, viewable, isInserted, refreshAfterSave));
	}
}
