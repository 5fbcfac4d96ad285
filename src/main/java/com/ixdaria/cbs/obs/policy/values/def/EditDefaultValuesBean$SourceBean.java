package com.ixdaria.cbs.obs.policy.values.def;

import com.ixdaria.cbs.obs.access.user.backupSet.source.EditSourceBean;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

/**
 * The backup sources a policy sets as default values, each an entry of the policy's source window
 * (EditWin), told apart by the id of its applied module.
 */
public class EditDefaultValuesBean$SourceBean extends ActionForm
{
	private ArrayList<EditSourceBean> editWinBeanList = new ArrayList<EditSourceBean>();

	public ArrayList<EditSourceBean> getEditWinBeanList()
	{
		return editWinBeanList;
	}

	public void setEditWinBeanList(ArrayList<EditSourceBean> editWinBeanList)
	{
		this.editWinBeanList = editWinBeanList;
	}

	/**
	 * The entry of this id; null for none.
	 */
	public EditSourceBean getEditWinBean(String id)
	{
		// Each entry needs a backup source with an applied module. The first match wins, and a
		// null id matches nothing.
		for (EditSourceBean b : editWinBeanList)
		{
			if ((id != null) && id.equals(b.getBackupSource().getAppliedModule().getId()))
			{
				return b;
			}
		}
		return null;
	}
}
