/*
 * Reads and stores one allowed IP range through ObsManager's database manager and holds it in the
 * form bean for the edit page. execute first checks for the signed-in account, then lets EditTabs
 * run any trigger; only when no trigger answered does it load the range. okTrigger writes the
 * bean's range and keeps the returned id in the bean, and both okTrigger and cancelTrigger answer
 * with the advanced settings URL through executeNAddHeader.
 */
package com.ixdaria.cbs.system.advanced.allowedIP;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.system.config.EditConfigBean$AllowedIPOnServerBean;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of one allowed IP range (EditAllowedIPOnServerBean) for a signed-in system user.
 * Without a trigger the page shows the range the parameter id names (a new, empty one for none or
 * id 0); OK stores the edited range (a new one for id 0) and Cancel leaves it, both handing the
 * advanced settings page back to the browser (header parentAction).
 */
public class EditAllowedIPOnServer extends EditTabs<EditAllowedIPOnServer> implements IConstant
{
    public static final ITrigger<EditAllowedIPOnServer> okTrigger = (action, mapping, form, request, response) ->
    {
        EditAllowedIPOnServerBean bean = (EditAllowedIPOnServerBean) form;
        EditConfigBean$AllowedIPOnServerBean range = bean.getAllowedIPOnServerBean();
        // The bean's id (0 for a new range) goes in, and the id returned replaces it in the bean.
        bean.setId(ObsManager.getDbsManager().setAllowedIPOnServer(bean.getId(), range.getFrom(), range.getTo()));
        return executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_SHOWADVANCED.getUrl(), "ajaxOK");
    };

    public static final ITrigger<EditAllowedIPOnServer> cancelTrigger = (action, mapping, form, request, response) ->
        executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_SHOWADVANCED.getUrl(), "ajaxCancel");

    public static final ITrigger<EditAllowedIPOnServer> helpTrigger = (action, mapping, form, request, response) -> mapping.findForward("help");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Checked before super.execute, so no trigger runs without a signed-in system user.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditAllowedIPOnServerBean bean = (EditAllowedIPOnServerBean) form;
        // A non-null forward means a trigger handled the request; the range is loaded only when
        // none did.
        ActionForward af = super.execute(mapping, form, request, response);
        if (af != null)
        {
            return af;
        }
        try
        {
            String id = request.getParameter("id");
            EditConfigBean$AllowedIPOnServerBean range = new EditConfigBean$AllowedIPOnServerBean();
            // No lookup is made for a missing id or NEW_ROW_ID. A non-numeric id makes
            // Long.parseLong throw, which is wrapped into the ServletException below.
            String[] stored = ((id == null) || NEW_ROW_ID.equals(id)) ? null : ObsManager.getDbsManager().getAllowedIPOnServer(Long.parseLong(id));
            if (stored != null)
            {
                range.setFrom(stored[0]);
                range.setTo(stored[1]);
            }
            // The id is 0 whenever stored is null, so OK then stores a new range. For example, id
            // 12 with a stored row keeps id 12, while id 12 whose lookup returned null becomes 0.
            bean.setId((stored == null) ? 0 : Long.parseLong(id));
            bean.setAllowedIPOnServerBean(range);
            bean.setRequest(request);
        }
        catch (Exception e)
        {
            throw new ServletException("[EditAllowedIPOnServer.execute] Failed to read the allowed IP range", e);
        }
        // The bean is published under this attribute for the page to render.
        request.setAttribute("EditTabsBeanRoot", bean);
        return mapping.findForward("success");
    }
}
