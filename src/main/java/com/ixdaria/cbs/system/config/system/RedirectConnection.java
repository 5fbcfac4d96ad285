/*
 * Struts action that, whatever the request holds, forwards to the mapping's "success" target
 * through getActionForward.
 */
package com.ixdaria.cbs.system.config.system;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RedirectConnection extends EditTabs<RedirectConnection> implements IConstant
{
	/**
	 * All three triggers ignore their arguments and return null, so firing any of them yields no
	 * forward of its own.
	 */
	public static final ITrigger<RedirectConnection> firstTrigger =
		(action, mapping, form, request, response) -> null;
	
	public static final ITrigger<RedirectConnection> secondTrigger =
		(action, mapping, form, request, response) -> null;
	
	public static final ITrigger<RedirectConnection> thirdTrigger =
		(action, mapping, form, request, response) -> null;
	
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
	{
	    return getActionForward(mapping, "success", request, response);
	}	
}
