/*
 * Handles the OK or Add press on the Windows source edit form. It walks from the session's
 * EditPolicyBean down to the default values' list of source beans and rejects a name that another
 * entry already uses. It then either appends a clone of the form, or calls clone on the form with
 * the stored entry of the same module id. Any missing link in that chain returns null before
 * anything changes. A thrown exception is logged and becomes an error forward carrying its
 * message, and success returns the policy edit url with an ajaxOK header.
 */
package com.ixdaria.cbs.obs.policy.values.source;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.ErrorForwardHelper;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.LocaleMessages;
import com.ixdaria.cbs.obs.access.user.backupSet.source.EditSourceBean;
import com.ixdaria.cbs.obs.policy.EditPolicyBean;
import com.ixdaria.cbs.obs.policy.values.def.EditDefaultValuesBean;
import com.ixdaria.cbs.obs.policy.values.def.EditDefaultValuesBean$SourceBean;
import com.ixdaria.obs.core.CoreServer;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import java.util.ArrayList;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

final class EditWin$1 implements ITrigger<EditWin>
{
	@Override
	public ActionForward execute(EditWin strutsAction, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		HttpSession session = request.getSession();
		EditSourceBean editWinBean = (EditSourceBean) form;
	
		// The applied module id is the key for both the duplicate check and the lookup below, so a
		// form without a module stops here.
		if (editWinBean == null || editWinBean.getBackupSource().getAppliedModule() == null)
		{
			return null;
		}
		
		EditPolicyBean editPolicyBean = (EditPolicyBean) session.getAttribute("EditPolicyBean");
	
		if (editPolicyBean == null)
		{
			return null;
		}
		
		EditDefaultValuesBean defaultValuesBean = editPolicyBean.getDefaultValues();
	
		if (defaultValuesBean == null)
		{
			return null;
		}
		
		EditDefaultValuesBean$SourceBean sourceBean = defaultValuesBean.getSource();
	
		if (sourceBean == null || sourceBean.getEditWinBeanList() == null)
		{
			return null;
		}
		
		try
		{
			// The check runs before the list is touched, so a duplicate name leaves the list as it
			// was and its localized message becomes the error forward.
			checkDuplicateName(editWinBean, sourceBean.getEditWinBeanList(), request);
		
			EditSourceBean tempBean = sourceBean.getEditWinBean(editWinBean.getBackupSource().getAppliedModule().getId());
			// No entry with this id means the form came from an Add, whose id editWin set from the
			// clock, so a clone is appended rather than the form bean itself.
			if(tempBean==null)
			{
				EditSourceBean newEditSourceBean = editWinBean.clone();
				sourceBean.getEditWinBeanList().add(newEditSourceBean);		
			}
			else
			{
				editWinBean.clone(tempBean);
			}
			
		}
		catch(Exception e)
		{
			CoreServer.getSystemLog().logError(e.getMessage(), e, "", "", SystemLog$Type.GUIConfigError);
			return ErrorForwardHelper.errorForward(e.getMessage());
		}
	
		return EditWin.executeNAddHeader(request,response,IConstant$ParentAction.OBS_POLICY_EDITPOLICY.getUrl(),"ajaxOK");
	}
	
	/**
	 * Names are compared only between entries whose ids differ, so saving an entry under its own
	 * name passes. For example, input id "5" named "Docs" throws against a listed id "7" named
	 * "Docs", but not against id "5" named "Docs".
	 */
	private void checkDuplicateName(EditSourceBean inputBean, ArrayList<EditSourceBean> inputList, HttpServletRequest request) throws Exception
	{
		if(inputBean==null||inputList==null||request==null)
			return;
		for(EditSourceBean editWinBean:inputList )
		{
			if(!inputBean.getBackupSource().getAppliedModule().getId().equals(editWinBean.getBackupSource().getAppliedModule().getId()))
			{
				if(inputBean.getBackupSource().getAppliedModule().getName().equals(editWinBean.getBackupSource().getAppliedModule().getName()))
				{
					throw new Exception(LocaleMessages.getMessage(request,"jsp.obs.policy.values.error.DuplicatedName"));
				}
			}
		}
	}
}
