package com.ixdaria.atl.jsp;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * What a page button does: a static field of the action, named by the form's callTrigger. A null
 * forward lets the action go on to its own forward.
 */
@FunctionalInterface
public interface ITrigger<T>
{
    /**
     * StrutsAction.getActionForward wraps any exception other than AtlException with the trigger's
     * name.
     */
    public ActionForward execute(T action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception;
}
