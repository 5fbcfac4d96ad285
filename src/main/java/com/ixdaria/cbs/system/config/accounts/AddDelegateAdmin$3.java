/*
 * Help-button trigger for the delegate administrator picker, and it does no work.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ITrigger;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

final class AddDelegateAdmin$3 implements ITrigger<AddDelegateAdmin>
{
	@Override
	public ActionForward execute(AddDelegateAdmin strutsAction, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		// It returns null for every request and reads neither the form nor the session.
		return null;
	}
}
