package com.ixdaria.cbs.system.config.accounts.server;

import com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the installer build options of the system user being edited (the session's
 * EditSysUserBean), for a signed-in system user (form EditBuildOptionsBean): which server packages
 * its branded build makes (Windows, Unix, ISO, IMG) and whether the target may not rebrand it.
 * They are the brand's BuildOptions, kept as its XML in the setting SysUser.ID.BuildOptions (unset:
 * the bean's defaults). The page shows them as stored; saveTrigger stores the form, cancelTrigger goes
 * back to the system user page.
 */
public class EditBuildOptions extends EditTabs<EditBuildOptions>
{
    public static final ITrigger<EditBuildOptions> saveTrigger = (action, mapping, form, request, response) ->
    {
        EditBuildOptionsBean bean = (EditBuildOptionsBean) form;
        // Starting from the stored options keeps any value the form does not edit. Only a missing
        // setting starts from a new BuildOptions.
        BuildOptions options = stored(request);
        if (options == null)
        {
            options = new BuildOptions();
        }
        options.setWin(bean.getWin().isEnable());
        options.setUnix(bean.getUnix().isEnable());
        options.setIso(bean.getIso().isEnable());
        options.setImg(bean.getImg().isEnable());
        options.setDisableTargetRebrand(bean.isDisableTargetRebrand());
        // Replaces the whole XML of the setting.
        EditPredefinedDestinations.storeKey(setting(request), options);
        return EditPredefinedDestinations.back(request);
    };

    public static final ITrigger<EditBuildOptions> cancelTrigger = (action, mapping, form, request, response) ->
        EditPredefinedDestinations.back(request);

    static String setting(HttpServletRequest request)
    {
        // For example, "SysUser.7.PredefinedDestination." becomes "SysUser.7.BuildOptions".
        return EditPredefinedDestinations.prefix(request).replace(".PredefinedDestination.", ".BuildOptions");
    }

    /** The build options kept for the system user being edited; null when none are kept. */
    static BuildOptions stored(HttpServletRequest request) throws IOException
    {
        return (BuildOptions) EditPredefinedDestinations.storedKey(setting(request));
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Checked before the tabs run, so the settings below are only read while a system user is
        // being edited.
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
        BuildOptions options;
        try
        {
            options = stored(request);
        }
        catch (IOException e)
        {
            throw new ServletException(e);
        }
        if (options == null)
        {
            // the form was reset before it was filled: options never stored take a new bean's defaults
            EditBuildOptionsBean defaults = new EditBuildOptionsBean();
            options = new BuildOptions(defaults.getWin().isEnable(), defaults.getUnix().isEnable(), defaults.getIso().isEnable(), defaults.getImg().isEnable(),
                defaults.isDisableTargetRebrand(), false);
        }
        // The form always shows the stored options, or the defaults when none are stored, never
        // values left over from an earlier request.
        bean.getWin().setEnable(options.isWin());
        bean.getUnix().setEnable(options.isUnix());
        bean.getIso().setEnable(options.isIso());
        bean.getImg().setEnable(options.isImg());
        bean.setDisableTargetRebrand(options.isDisableTargetRebrand());
        return getActionForward(mapping, "success", request, response);
    }
}
