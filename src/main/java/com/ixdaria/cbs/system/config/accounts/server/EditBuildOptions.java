package com.ixdaria.cbs.system.config.accounts.server;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the installer build options of the system user being edited (the session's
 * EditSysUserBean), for a signed-in system user (form EditBuildOptionsBean): which server packages
 * its branded build makes (Windows, Unix, ISO, IMG) and whether the target may not rebrand it.
 * They are settings SysUser.ID.BuildOptions.NAME (Y/N; NAME: Win, Unix, Iso, Img,
 * DisableTargetRebrand; unset: the bean's defaults). The page shows them as stored; saveTrigger
 * stores the form, cancelTrigger goes back to the system user page.
 */
public class EditBuildOptions extends EditTabs<EditBuildOptions>
{
    public static final ITrigger<EditBuildOptions> saveTrigger = (action, mapping, form, request, response) ->
    {
        EditBuildOptionsBean bean = (EditBuildOptionsBean) form;
        String prefix = prefix(request);
        for (Map.Entry<String, EditBuildOptionsBean$OptionBean> o : options(bean).entrySet())
        {
            ObsManager.getDbsManager().setSetting(prefix + o.getKey(), o.getValue().isEnable() ? "Y" : "N");
        }
        ObsManager.getDbsManager().setSetting(prefix + "DisableTargetRebrand", bean.isDisableTargetRebrand() ? "Y" : "N");
        return EditPredefinedDestinations.back(request);
    };

    public static final ITrigger<EditBuildOptions> cancelTrigger = (action, mapping, form, request, response) ->
        EditPredefinedDestinations.back(request);

    /** The options of the form by the names their settings take. */
    static Map<String, EditBuildOptionsBean$OptionBean> options(EditBuildOptionsBean bean)
    {
        Map<String, EditBuildOptionsBean$OptionBean> options = new LinkedHashMap<String, EditBuildOptionsBean$OptionBean>();
        options.put("Win", bean.getWin());
        options.put("Unix", bean.getUnix());
        options.put("Iso", bean.getIso());
        options.put("Img", bean.getImg());
        return options;
    }

    static String prefix(HttpServletRequest request)
    {
        return EditPredefinedDestinations.prefix(request).replace(".PredefinedDestination.", ".BuildOptions.");
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        ActionForward refused = EditPredefinedDestinations.refuse(mapping, request, response);
        if (refused != null)
        {
            return refused;
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        EditBuildOptionsBean bean = (EditBuildOptionsBean) form;
        String prefix = prefix(request);
        // the form was reset before it was filled: an option never stored takes a new bean's default
        Map<String, EditBuildOptionsBean$OptionBean> defaults = options(new EditBuildOptionsBean());
        for (Map.Entry<String, EditBuildOptionsBean$OptionBean> o : options(bean).entrySet())
        {
            String stored = CoreSettings.getSetting(prefix + o.getKey());
            o.getValue().setEnable((stored == null) ? defaults.get(o.getKey()).isEnable() : "Y".equals(stored));
        }
        bean.setDisableTargetRebrand("Y".equals(CoreSettings.getSetting(prefix + "DisableTargetRebrand")));
        return getActionForward(mapping, "success", request, response);
    }
}
