package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.AppContext;
import com.ixdaria.cbs.ErrorType;
import com.ixdaria.cbs.PageId;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * OK: adds every checked name to the edited user's delegate list, skipping names already present.
 */
final class AddDelegateAdmin$1 implements ITrigger<AddDelegateAdmin>
{
	@Override
	public ActionForward execute(StrutsAction strutsAction, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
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
						// Only the name column carries the admin name; the loop stops at the first
						// one found in each row.
						if (col.getColumn().getColumnSpec().getID() == SelectDelegateSettings.NAME_COLUMN.getID())
						{
							String name = (String) col.getData();
							if (!editSysUserBean.getGeneral().getDelegateAdminCol().contains(name))
							{
								editSysUserBean.getGeneral().getDelegateAdminCol().add(name);
							}
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			AppContext.getLogger().logError(e.getMessage(), e, "", "", ErrorType.GUIConfigError);
			// On error the response is an "ajaxCancel" to the replication index path, not back to
			// the system user page.
			return AddDelegateAdmin.executeNAddHeader(request, response, PageId.OBS_REPLICATE_INDEX.getPath(), "ajaxCancel");
		}
		return AddDelegateAdmin.executeNAddHeader(request, response, PageId.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getPath(), "ajaxOK");
		
	}
}
