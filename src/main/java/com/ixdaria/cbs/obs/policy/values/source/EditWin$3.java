/*
 * Help-button trigger for the Windows source edit form, and it does no work.
 */
package com.ixdaria.cbs.obs.policy.values.source;

import com.ixdaria.atl.jsp.ITrigger;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

final class EditWin$3 implements ITrigger<EditWin>
{
	@Override
	public ActionForward execute(EditWin strutsAction, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		// It returns null for every request and touches no form, policy or session state.
		return null;
	}
}
