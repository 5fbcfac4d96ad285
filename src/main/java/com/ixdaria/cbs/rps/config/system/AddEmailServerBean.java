/*
 * Form bean for the add-email-server page, holding the list of candidate servers and the Add and
 * Cancel buttons. The Add trigger is run from AddEmailServer.execute. It turns each checked row of
 * the nested list into an EmailServerBean by matching database column names, then appends the
 * results to the server collection of the EditServerConfigBean kept in the session's IndexBean.
 * reset clears every check box, so only rows checked in the current submit count as selected.
 */
package com.ixdaria.cbs.rps.config.system;

import com.ixdaria.atl.jsp.BasicFormBean;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.rps.config.IndexBean;
import com.ixdaria.cbs.rps.config.system.EditServerConfigBean.EmailServerBean;
import com.ixdaria.cbs.system.config.email.EmailServerSettingView;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AddEmailServerBean extends BasicFormBean implements IConstant
{
	public static final String UNLIMITED = "UNLIMITED";
	public static final String NA = "";
	
	private static final AddEmailServer ADD_EMAIL_SERVER = new AddEmailServer();
	
    /**
     * Trigger for the Add button. It adds the checked rows to the server list in the session's
     * IndexBean.
     */
    private static ITrigger<AddEmailServer> addEmailTrigger = 
    (AddEmailServer action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) ->
    {
    	// The session must already hold an IndexBean under this key; otherwise the
    	// getEditServerConfigBean call below throws a NullPointerException.
    	IndexBean indexBean = (IndexBean)request.getSession().getAttribute("RpsConfigIndexBean");
 		List<ListTableRow> rows = ((AddEmailServerBean)form).getListEmailServerBean().getRows();
 		ArrayList<EmailServerBean> emailServers = new ArrayList<EmailServerBean>();
 		
 		for(ListTableRow row : rows)
 		{
 			if(row.isChecked() == true)
 			{
 				// Default value
 				long id = 0;
 				// Any column that matches none of the branches below keeps these defaults.
 				String host = "";
 				long port = 0;
 				boolean tls = false;
 				String user = "";
 				boolean enabled = false;
 	 			String password = "";
 	 			
 				List<ListTableColumn> cols = row.getCols();
 				
 				for(ListTableColumn col : cols)
 				{
 					IConstant$ColumnSpec colSpec = col.getColumn().getColumnSpec();
 					
	 				// Columns are matched by database column name rather than by position, so
	 				// their order in AddEmailServer.addRow does not matter.
	 				if(EmailServerSettingView.COL_ID.getDbColName().equals(colSpec.getDbColName()))
	 				{
	 					// Each cast expects the boxed type that AddEmailServer.addRow stored:
	 					// Integer for the id, Long for the port and Boolean for the flags. Any
	 					// other type throws ClassCastException.
	 					id = (Integer)col.getData();
	 				}
	 				else if(EmailServerSettingView.COL_HOST.getDbColName().equals(colSpec.getDbColName()))
	 				{
	 					host = (String)col.getData();
	 				}
	 				else if(EmailServerSettingView.COL_PORT.getDbColName().equals(colSpec.getDbColName()))
	 				{
	 					port = (long)col.getData();
	 				}
	 				else if(EmailServerSettingView.COL_TLS.getDbColName().equals(colSpec.getDbColName()))
	 				{
	 					tls = (boolean)col.getData();
	 				}
	 				else if(EmailServerSettingView.COL_USER.getDbColName().equals(colSpec.getDbColName()))
	 				{
	 					user = (String)col.getData();
	 				}
	 				else if(EmailServerSettingView.COL_ENABLED.getDbColName().equals(colSpec.getDbColName()))
	 				{
	 					enabled = (boolean)col.getData();
	 				}
 				}
 				
 				// The NA constant fills the sixth constructor argument, and the password variable
 				// is passed last.
 				emailServers.add(new EditServerConfigBean.EmailServerBean(id, host, port, tls, user, NA, enabled, password));
 			}
 		}
 		
 		// Entries are appended without checking for matches, so adding the same row twice leaves
 		// two entries with the same id.
 		indexBean.getEditServerConfigBean().getEmailServersCol().addAll(emailServers);
 		
		// Returning null lets AddEmailServer.execute go on to rebuild the list and forward to
		// "success".
		return null;
    };

	/**
	 * Add carries the trigger above. Cancel has a null trigger, so pressing it dispatches nothing
	 * from this array.
	 */
	private static final ButtonInfo MID_BUTTONS[] = new ButtonInfo[] {
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", addEmailTrigger),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", (ITrigger) null)
	};
	
	private ListEmailServersBean listEmailServerBean;
		
	public AddEmailServerBean()
	{
		// Only the middle button set is supplied; the other two button arguments are null.
		super(null, MID_BUTTONS, null);
	}
	
	public ListEmailServersBean getListEmailServerBean()
	{
		return listEmailServerBean;
	}
	

	public void setListEmailServerBean(ListEmailServersBean listEmailServerBean)
	{
		this.listEmailServerBean = listEmailServerBean;
	}


	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
    {
    	super.reset(mapping, request);

    	// The list bean is null until AddEmailServer.setEmailServer first sets it, hence the
    	// guard.
    	if(listEmailServerBean != null)
    	{
	    	for(ListTableRow row : listEmailServerBean.getRows())
	    	{
	    		row.setChecked(false);
	    	}
    	}
    }
}
