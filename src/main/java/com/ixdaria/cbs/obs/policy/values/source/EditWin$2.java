/*
 * Handles the Cancel button of the policy source window by building its reply through the shared
 * EditWin helper, without reading the form, the session or the source list.
 */
package com.ixdaria.cbs.obs.policy.values.source;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant$ParentAction;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Cancel: returns to the policy page with "ajaxCancel" and leaves the stored list untouched.
 */
final class EditWin$2 implements ITrigger<EditWin>
{
	@Override
	public ActionForward execute(EditWin strutsAction, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		// Only the marker differs from the success path of okTrigger, which passes "ajaxOK" to
		// this same helper and URL.
		return EditWin.executeNAddHeader(request,response,IConstant$ParentAction.OBS_POLICY_EDITPOLICY.getUrl(),"ajaxCancel");
	}
}
