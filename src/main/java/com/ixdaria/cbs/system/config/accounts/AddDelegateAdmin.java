/*
 * Builds the paged picker of administrators that can become delegates of the user being edited.
 * execute sends users without a "system" session attribute to logon, and lets getActionForward run
 * any pressed button's trigger. Otherwise it fills the form's SelectDelegateAdminBean with the
 * current page of candidate names. The OK trigger reads the checked rows of that same bean, so it
 * depends on the layout built here: an offset column plus a name column.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.AdminManager;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.system.config.accounts.profile.AddDelegateAdminBean;
import com.ixdaria.cbs.system.config.accounts.profile.DelegateAdminView;
import com.ixdaria.obs.core.CoreServer;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.obs.www.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddDelegateAdmin extends EditTabs<AddDelegateAdmin> implements com.ixdaria.cbs.IConstant
{
	/**
	 * The bean's button row reads these three fields while AddDelegateAdminBean is being
	 * initialized.
	 */
	public static final ITrigger okTrigger = new AddDelegateAdmin$1();

	public static final ITrigger cancelTrigger = new AddDelegateAdmin$2();

	public static final ITrigger helpTrigger = new AddDelegateAdmin$3();

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		HttpSession session = request.getSession();
		if (session.getAttribute("system") == null)
		{
			return getActionForward(mapping, "system-logon", request, response);
		}

		String sLoginID = "";
		AddDelegateAdminBean bean = (AddDelegateAdminBean) form;
		try
		{
			EditSysUserBean editSysUserBean = (EditSysUserBean) session.getAttribute("EditSysUserBean");
			
			// Prepare forward response
			ActionForward fwd = getActionForward(this, bean, mapping, request, response);
			if (isForward(fwd))
			{
				return fwd;
			}

			Admin system = (Admin) session.getAttribute("system");
			// A login id is recorded for logging unless the session user is the configured system
			// user with the matching hashed password; in that case errors are logged with an empty
			// id.
			if (!system.getName().equals(CoreServer.getSystemConfig().getSystemUser())
					|| !StringUtil.hashPwd(system.getPwd()).equals(CoreServer.getSystemConfig().getSystemPwd()))
			{
				sLoginID = system.getName();
			}

			setAdminList(bean, editSysUserBean, request);
	
			// Prepare forward response
			return getActionForward(mapping, "success", request, response);
		}
		catch (Exception e)
		{
			CoreServer.getSystemLog().logError(e.getMessage(), e, sLoginID, "", SystemLog$Type.GUIConfigError);

			// Prepare forward response for errors
			return getActionForward(mapping, "failure", request, response);
		}
	}

	private void setAdminList(AddDelegateAdminBean bean, EditSysUserBean editSysUserBean, HttpServletRequest request)
    {
	    ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();

		// A form that has no picker bean yet gets a fresh one, which is attached to the form at
		// the end.
		SelectDelegateAdminBean selectDelegateAdminBean = bean.getSelectDelegateAdminBean();
		if (selectDelegateAdminBean == null)
		{
			selectDelegateAdminBean = new SelectDelegateAdminBean();
    	}
		
		// A sorted set sets the order of the listed names, so a row offset is
		// stable only while the admin set stays the same.
		TreeSet<String> adminNames = new TreeSet<String>();
		Admin sysUserAdmin = AdminManager.getInstance().getAdmin(Long.toString(editSysUserBean.getGeneral().getEditGeneralBean().getId()));
		for (Admin admin : AdminManager.getInstance().getAdmins())
		{
			// A candidate must be a reseller, must not be the edited user by name, must not
			// already be its delegate by id, and must have an empty owner.
			if (admin.getType().equals(Admin.Type.RESELLER)
				&& !admin.getName().equals(editSysUserBean.getGeneral().getEditGeneralBean().getName())
				&& !sysUserAdmin.getDelegateAdmin().contains(admin.getID())
				&& admin.getOwner().length() == 0)
			{
				adminNames.add(admin.getName());
			}
		}

		int offset = 0;
		// Page bounds are half-open. For example, page 2 with 10 items per page gives counter 10
		// and maxCounter 20, so offsets 10 through 19 become rows.
		int counter = (selectDelegateAdminBean.getCurrentPage() - 1) * selectDelegateAdminBean.getCurrentView().getItemsPerPage();
		int maxCounter = selectDelegateAdminBean.getCurrentPage() * selectDelegateAdminBean.getCurrentView().getItemsPerPage();
        Iterator itr = adminNames.iterator();
        
        // Every name is visited, even those past the page, so that offset ends equal to the full
        // candidate count.
        while (itr.hasNext())
        {
	        if (offset >= counter && offset < maxCounter)
	        {
	        	String admin = (String)itr.next();
	            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
		        // This column holds the name's position in the sorted set, not an administrator
		        // id.
		        cols.add(new ListTableColumn(new IConstant$Column(DelegateAdminView.ID_COLUMN, false, true), offset));	            	
		        cols.add(new ListTableColumn(new IConstant$Column(DelegateAdminView.NAME_COLUMN, true, false), admin));	            	

	            rows.add(new ListTableRow(cols, offset, false, true, false));	        	
	        }
	        else
	        {
	        	// The iterator must still advance here, or hasNext would stay true and the loop
	        	// would never end.
	        	itr.next();
	        }
	        offset++;
        }
        
		selectDelegateAdminBean.setRows(rows);
		selectDelegateAdminBean.setViews(List.of(DelegateAdminView.DEFAULT));
		// offset now holds the total number of candidates, which sets the page count for the view.
		selectDelegateAdminBean.setTotalPages(Util.getTotalNumOfPage(offset, selectDelegateAdminBean.getCurrentView()));
		bean.setSelectDelegateAdminBean(selectDelegateAdminBean);
    }
}
