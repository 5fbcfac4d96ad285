/*
 * Runs when OK is pressed on the delegate administrator picker. For each checked row it reads the
 * name column and resolves that name to a system user id. It then records that id as a delegate of
 * the user held in the session's EditSysUserBean. Rows are written one at a time, so an exception
 * partway leaves earlier additions in place. The exception is logged and answered with an
 * ajaxCancel header, while success returns the edit-user url with ajaxOK.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.system.config.accounts.profile.AddDelegateAdminBean;
import com.ixdaria.cbs.system.config.accounts.profile.DelegateAdminView;
import com.ixdaria.obs.core.CoreServer;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.cbs.IConstant$ParentAction;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * OK: adds every checked name to the edited user's delegate administrators (SYS_USER_DELEGATE),
 * skipping names already present.
 */
final class AddDelegateAdmin$1 implements ITrigger<AddDelegateAdmin>
{
	@Override
	public ActionForward execute(AddDelegateAdmin strutsAction, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		AddDelegateAdminBean bean = (AddDelegateAdminBean) form;

		try
		{
			HttpSession session = request.getSession();
			EditSysUserBean editSysUserBean = (EditSysUserBean) session.getAttribute("EditSysUserBean");
			for (ListTableRow row : bean.getSelectDelegateAdminBean().getRows())
			{
				if (row.isChecked())
				{
					for (ListTableColumn col : row.getCols())
					{
						// Columns are matched by the name column's spec id, since each row also
						// carries an offset column. The break stops the scan once the name is
						// handled.
						if (col.getColumn().getColumnSpec().getId() == DelegateAdminView.NAME_COLUMN.getId())
						{
							String name = (String) col.getData();
							if (!editSysUserBean.getGeneral().getEditGeneralBean().getDelegateAdminCol().contains(name))
							{
								// The edited user's numeric id is passed as a string, and the
								// delegate is passed as the id found by looking up the name.
								ObsManager.getDbsManager().addDelegateAdmin(Long.toString(editSysUserBean.getGeneral().getEditGeneralBean().getId()), ObsManager.getDbsManager().getSysUser(name).getID());
							}
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			CoreServer.getSystemLog().logError(e.getMessage(), e, "", "", SystemLog$Type.GUIConfigError);
			return AddDelegateAdmin.executeNAddHeader(request, response, IConstant$ParentAction.OBS_REPLICATE_INDEX.getUrl(), "ajaxCancel");
		}
		return AddDelegateAdmin.executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxOK");
		
	}
}
