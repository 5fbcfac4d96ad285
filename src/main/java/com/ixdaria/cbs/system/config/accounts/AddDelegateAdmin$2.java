/*
 * Handles the Cancel button of the delegate-admin dialog without reading the form, the session or
 * the database.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant$ParentAction;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Cancel: returns to the system user page with "ajaxCancel" and leaves the delegate list
 * unchanged.
 */
final class AddDelegateAdmin$2 implements ITrigger<AddDelegateAdmin>
{
	@Override
	public ActionForward execute(AddDelegateAdmin strutsAction, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		// Same URL okTrigger uses on success with "ajaxOK"; okTrigger's error path also sends
		// "ajaxCancel", but to the replication index URL instead.
		return AddDelegateAdmin.executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxCancel");
	}
}
