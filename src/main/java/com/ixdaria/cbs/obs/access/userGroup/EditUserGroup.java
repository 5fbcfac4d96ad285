package com.ixdaria.cbs.obs.access.userGroup;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The policy list buttons of a user group (the form ListPoliciesBean): create opens the add-policy
 * page, delete detaches the policy group policyGroupID from the user group userGroupID.
 */
public class EditUserGroup extends EditTabs<EditUserGroup>
{
    public static final ITrigger<EditUserGroup> CREATE_POLICY_ACTION = (action, mapping, form, request, response) ->
        getActionForward(mapping, "createPolicy", request, response);

    public static final ITrigger<EditUserGroup> DELETE_POLICY_ACTION = (action, mapping, form, request, response) ->
    {
        ObsManager.getDbsManager().removeUserGroupPolicy(Long.parseLong(request.getParameter("userGroupID")),
            Long.parseLong(request.getParameter("policyGroupID")));
        return getActionForward(mapping, "createPolicy", request, response);
    };

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        return (forward != null) ? forward : getActionForward(mapping, "createPolicy", request, response);
    }
}
