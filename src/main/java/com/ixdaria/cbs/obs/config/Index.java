/*
 * Reads and writes the six Active Directory settings stored under the "ActiveDirectory." prefix.
 * execute requires a "system" session attribute and lets the EditTabs base run a posted trigger.
 * Unless that trigger set "error", execute then rebuilds the form from the stored settings, so the
 * page shows what was saved. SAVE checks the redirector setting before writing each setting; load
 * turns the settings back into beans.
 */
package com.ixdaria.cbs.obs.config;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.SQLException;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user's Active Directory settings of the OBS configuration (the form IndexBean,
 * its activeDirectory): SAVE stores them in the server's settings ("ActiveDirectory.": Enable,
 * DomainName, DomainControllerIP, DomainControllerName, RemoveDeletedUsers, RemoveDisabledUsers),
 * CANCEL leaves for the backup users; the page then shows the stored settings. Sign-in through the
 * directory is refused while the redirector is on (RdrConflictLdapException).
 */
public class Index extends EditTabs<Index>
{
    /**
     * SAVE and load both use this prefix, so each setting is written and read under the same key.
     */
    private static final String PREFIX = "ActiveDirectory.";

    public static final ITrigger<Index> SAVE = (action, mapping, form, request, response) ->
    {
        IndexBean$ActiveDirectoryBean ad = ((IndexBean) form).getActiveDirectory();
        DbsManager dm = ObsManager.getDbsManager();
        // Only turning directory sign-in on is blocked while ENABLE_RDR is "Y"; saving with it off
        // still writes every setting.
        if (ad.isEnable() && "Y".equals(dm.getSetting(com.ixdaria.rdr.obc.ServerService.ENABLE_RDR)))
        {
            // the redirector's backup servers sign their users in themselves
            request.setAttribute("error", new com.ixdaria.obs.core.dbs.RdrConflictLdapException().getMessage());
            // Returns before any write, so none of the six settings change. execute then keeps the
            // posted form because "error" is set.
            return null;
        }
        // Flags are stored as "Y" or "N", and load treats anything other than "Y" as off.
        dm.setSetting(PREFIX + "Enable", ad.isEnable() ? "Y" : "N");
        dm.setSetting(PREFIX + "DomainName", value(ad.getDomainName()));
        dm.setSetting(PREFIX + "DomainControllerIP", value(ad.getDomainControllerIP()));
        dm.setSetting(PREFIX + "DomainControllerName", value(ad.getDomainControllerName()));
        dm.setSetting(PREFIX + "RemoveDeletedUsers", ad.getDeletedUsers().isEnable() ? "Y" : "N");
        dm.setSetting(PREFIX + "RemoveDisabledUsers", ad.getDisabledUsers().isEnable() ? "Y" : "N");
        return null;
    };

    public static final ITrigger<Index> CANCEL = (action, mapping, form, request, response) -> mapping.findForward("close");

    /**
     * Null becomes "" and text is trimmed, so "  example " is stored and read back as "example".
     */
    private static String value(String s)
    {
        return (s == null) ? "" : s.trim();
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        IndexBean bean = (IndexBean) form;
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        // After an error the posted values stay so they can be corrected. Otherwise they are
        // replaced by the stored ones, which also drops any untrimmed input.
        if (request.getAttribute("error") == null)
        {
            try
            {
                bean.setActiveDirectory(load(ObsManager.getDbsManager()));
            }
            catch (SQLException e)
            {
                throw new ServletException("[Index.execute] Failed to load the Active Directory settings", e);
            }
        }
        return getActionForward(mapping, "success", request, response);
    }

    private static IndexBean$ActiveDirectoryBean load(DbsManager dm) throws SQLException
    {
        IndexBean$ActiveDirectoryBean$RemoveUsersBean deleted = new IndexBean$ActiveDirectoryBean$RemoveUsersBean();
        // A missing setting reads as off, since "Y".equals(null) is false.
        deleted.setEnable("Y".equals(dm.getSetting(PREFIX + "RemoveDeletedUsers")));
        IndexBean$ActiveDirectoryBean$RemoveUsersBean disabled = new IndexBean$ActiveDirectoryBean$RemoveUsersBean();
        disabled.setEnable("Y".equals(dm.getSetting(PREFIX + "RemoveDisabledUsers")));
        return new IndexBean$ActiveDirectoryBean("Y".equals(dm.getSetting(PREFIX + "Enable")), value(dm.getSetting(PREFIX + "DomainName")),
            value(dm.getSetting(PREFIX + "DomainControllerIP")), value(dm.getSetting(PREFIX + "DomainControllerName")), deleted, disabled);
    }
}
