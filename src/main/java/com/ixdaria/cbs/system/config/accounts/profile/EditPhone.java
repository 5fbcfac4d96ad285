/*
 * Adapts the user-profile phone editor to system users, working on the security settings of the
 * system user editor stored in the session as "EditSysUserBean". updatePhone checks the edited
 * phone against the existing list and then applies it. On success it answers with an "ajaxOK"
 * header toward the system user editor's URL, and on any exception it logs the error and returns
 * an error forward. editPhone loads the entry named by the request's "id" parameter, and
 * setRightButtons picks the button set according to whether help is shown.
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.ErrorForwardHelper;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.cbs.obs.access.user.profile.EditPhoneBean;
import com.ixdaria.cbs.system.config.accounts.EditSysUserBean;
import com.ixdaria.obs.core.SystemLogger;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForward;

public class EditPhone extends com.ixdaria.cbs.obs.access.user.profile.EditPhone
{
	/**
	 * Trigger to update the phone in the system user's security settings
	 */
	public static final ITrigger<EditPhone> updatePhoneTrigger = (action, mapping,
			form, request,
			response) ->
	{ return updatePhone(request, response, request.getSession(), ((EditPhoneBean)form)); };

	/**
	 * Trigger to cancel and go back to the system user editor
	 */
	public static final ITrigger<EditPhone> ajaxCancelTrigger = (action, mapping,
			form, request,
			response) ->
	{
		// Goes back to the system user editor with "ajaxCancel", leaving the edited phone unsaved.
		return executeNAddHeader(request, response
				, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxCancel"); };
	/**
	 * Trigger that does nothing
	 */
	public static final ITrigger<EditPhone> emptyTrigger = (action, mapping,
			form, request,
			response) ->
	{ return null; };
	
	/**
	 * Returns null without saving when the session has no system user editor or that editor has no
	 * general section.
	 */
	static protected ActionForward updatePhone(HttpServletRequest request, HttpServletResponse response, HttpSession session, EditPhoneBean bean) {
		EditSysUserBean userBean = (EditSysUserBean) session.getAttribute("EditSysUserBean");
    	if (userBean == null)
    	{
    		return null;
    	}
    	GeneralBean generalBean = userBean.getGeneral();
    	if (generalBean == null)
    	{
    		return null;
    	}
    	
    	try
    	{
			// Runs before the update, so any exception it throws skips the update and lands in the
			// catch below.
			checkDuplicatedPhone(bean, userBean.getGeneral().getSecuritySettingsBean().getEditPhoneBeanList(), request);
		    updatePhone(request, generalBean.getSecuritySettingsBean(), bean);
			
    	}
    	catch(Exception e)
    	{
    		// Logs the exception's message and then returns an error forward carrying that same
    		// message.
    		SystemLogger.getInstance().logError(e.getMessage(), e, "", "", SystemLog$Type.GUIConfigError);
    		return ErrorForwardHelper.errorForward(e.getMessage());
    	}
    	
    	// The ForwardInfo to go back to the parent action.
	    return executeNAddHeader(request, response, 
	    		IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxOK");
	}
	
	/**
	 * Returns false when the session has no system user editor. Otherwise it returns the result of
	 * the three-argument editPhone for the "id" value, which is null if the parameter is absent.
	 */
	protected boolean editPhone(HttpServletRequest request, HttpSession session, EditPhoneBean bean) {
		String index = request.getParameter("id");
		// Find the system user being edited
		EditSysUserBean userBean = (EditSysUserBean) session.getAttribute("EditSysUserBean");
    	if (userBean == null)
    		return false;

		return (editPhone(index, userBean.getGeneral().getSecuritySettingsBean(), bean));
	}
	
	@Override
	protected void setRightButtons(HttpServletRequest request, EditPhoneBean editBean)
	{
		// Chooses the system-user button set without Help when help is turned off for this
		// request.
		if (!HelpManager.isShowHelp(request))
		{
			// Switch to no help version of ok, cancel.
			editBean.setRightButtons(EditPhoneBean.SYSUSER_RIGHT_BUTTONS_NO_HELP);
		}
		else { editBean.setRightButtons(EditPhoneBean.SYSUSER_RIGHT_BUTTONS); }
	}
}
