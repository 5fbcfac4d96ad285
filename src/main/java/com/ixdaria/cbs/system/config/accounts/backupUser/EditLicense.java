package com.ixdaria.cbs.system.config.accounts.backupUser;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obx.cxp.cloud.ModuleSettings;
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
        // Without the session's "system" attribute, the request goes to the sign-in page.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // A refusal only adds a request attribute: the page still goes to "success".
        String refusal = DailyLicenseCheck.getRefusal();
        if (refusal != null)
        {
            request.setAttribute("licenseRefusal", refusal);
        }
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * The licence's quota of an add-on module (a client's module name, see obx.cxp.cloud.ModuleSettings) as this
     * page shows it to a backup user of that client type: the module's own quota, or, for a module the page does not
     * list (an application's backup set type), the client's (OBM's, ACB's). Null while the licence server refuses
     * the licence: then no module is allowed.
     */
    public static EditLicenseBean.ModuleQuota getModuleQuota(EditLicenseBean page, String module, String clientType)
    {
        // This check comes before the switch, so while the licence is refused every module,
        // including the default ones, gives null.
        if (DailyLicenseCheck.getRefusal() != null)
        {
            return null;
        }
        // A null module makes the switch throw NullPointerException.
        switch (module)
        {
            case ModuleSettings.MS_EXCHANGE_MAILBOX:
                return page.getMsExMailboxQuota();
            case ModuleSettings.MS_HYPERV:
                // The per-socket quota applies when its limit is in use; otherwise the per-VM
                // quota applies. VMware follows the same rule.
                return page.getMsVmSocketQuota().isUseLimit() ? page.getMsVmSocketQuota() : page.getMsVmQuota();
            case ModuleSettings.VMWARE:
                return page.getVmWareSocketQuota().isUseLimit() ? page.getVmWareSocketQuota() : page.getVmWareQuota();
            case ModuleSettings.OFFICE_365:
                // Only "ACB" gets its own Office 365 quota. Any other client type, null included,
                // gets the OBM one.
                return "ACB".equals(clientType) ? page.getAcbOffice365Quota() : page.getOffice365Quota();
            case ModuleSettings.GOOGLE_WORKSPACE:
                return page.getGwsQuota();
            case ModuleSettings.MOBILE:
                return page.getMobileQuota();
            case ModuleSettings.MOBILE_V2:
                return page.getMobileV2Quota();
            case ModuleSettings.QNAP:
                return page.getQnapQuota();
            default:
                // Any module not listed above falls back to the client's quota. Here too, only
                // "ACB" is told apart.
                return "ACB".equals(clientType) ? page.getAcbQuota() : page.getObmQuota();
        }
    }
}
