package com.ixdaria.cbs.system.config.accounts.backupUser;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.rdr.core.util.DailyLicenseCheck;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The backup users' licence quotas. They need the server's licence: while the licence server
 * refuses it, the page shows the refusal (request attribute "licenseRefusal").
 */
public class EditLicense extends StrutsAction<EditLicense>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        String refusal = DailyLicenseCheck.getRefusal();
        if (refusal != null)
        {
            request.setAttribute("licenseRefusal", refusal);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
