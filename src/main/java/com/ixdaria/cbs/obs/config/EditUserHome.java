/*
 * Shows and edits one entry of the server's user-home list. execute requires a "system" session
 * attribute and lets the EditTabs base run a posted trigger only when the form carries a home.
 * Unless that trigger set an error, it then reloads the home. ACTION_SUBMIT changes or appends the
 * entry in the list from ObsServer's config and writes the whole list back as one ";"-joined
 * setting.
 */
package com.ixdaria.cbs.obs.config;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.ObsServer;
import com.ixdaria.obs.www.system.config.EditServerConfigForm$HomeBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user edits the server's user home folders (the form EditUserHomeBean): the
 * home homeId (a number past the last adds one) in homeBean; the folders are kept in the server's
 * setting UserHomes, and a backup user's data is kept in the first. The homes are shown as the
 * request attribute "homes".
 */
public class EditUserHome extends EditTabs<EditUserHome>
{
    /** Stores the home edited, or adds it; a home needs a folder. */
    public static final ITrigger<EditUserHome> ACTION_SUBMIT = (action, mapping, form, request, response) ->
    {
        EditUserHomeBean bean = (EditUserHomeBean) form;
        // A missing home bean counts as an empty path, so it fails the same check.
        String path = (bean.getHomeBean() == null) ? "" : bean.getHomeBean().getPath().trim();
        if ("".equals(path))
        {
            request.setAttribute("error", "jsp.obs.config.userHome.PathEmpty");
            // Returning null lets execute go on to render the page. Because "error" is set,
            // execute keeps the posted home instead of reloading the stored one.
            return null;
        }
        ArrayList<EditServerConfigForm$HomeBean> homes = ObsServer.getConfig().getUserHomes();
        // An in-range ID edits that entry; any other value, such as -1 or the list size, appends.
        // With two homes, ID 5 appends at index 2 and the bean's ID becomes 2, so the reloaded
        // page edits the new entry.
        if ((bean.getHomeId() >= 0) && (bean.getHomeId() < homes.size()))
        {
            homes.get(bean.getHomeId()).setPath(path);
        }
        else
        {
            homes.add(new EditServerConfigForm$HomeBean(path));
            bean.setHomeId(homes.size() - 1);
        }
        StringBuilder setting = new StringBuilder();
        for (EditServerConfigForm$HomeBean home : homes)
        {
            // Joins with ";" and adds no leading separator: homes "/a" and "/b" give "/a;/b".
            setting.append((setting.length() == 0) ? "" : ";").append(home.getPath());
        }
        ObsManager.getDbsManager().setSetting(ObsServer.USER_HOMES, setting.toString());
        return null;
    };

    public static final ITrigger<EditUserHome> ACTION_CANCEL = (action, mapping, form, request, response) -> mapping.findForward("close");

    public static final ITrigger<EditUserHome> ACTION_HELP = (action, mapping, form, request, response) -> null;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditUserHomeBean bean = (EditUserHomeBean) form;
        // With no home bean no trigger runs, so a first visit only shows the page.
        ActionForward forward = (bean.getHomeBean() == null) ? null : super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        ArrayList<EditServerConfigForm$HomeBean> homes = ObsServer.getConfig().getUserHomes();
        boolean edit = (bean.getHomeId() >= 0) && (bean.getHomeId() < homes.size());
        if (request.getAttribute("error") == null)
        {
            // After an error the posted home stays so it can be corrected. Otherwise the form
            // shows the stored entry, or a blank one when adding.
            bean.setHomeBean(edit ? homes.get(bean.getHomeId()) : new EditServerConfigForm$HomeBean(""));
        }
        if (edit)
        {
            bean.getHomeBean().setUsersQuota(usersQuota(bean.getHomeBean().getPath()));
        }
        boolean help = HelpManager.isShowHelp(request);
        bean.setRightButtons(edit ? (help ? EditUserHomeBean.RIGHT_BUTTONS_EDIT : EditUserHomeBean.RIGHT_BUTTONS_EDIT_NO_HELP)
            : (help ? EditUserHomeBean.RIGHT_BUTTONS_ADD : EditUserHomeBean.RIGHT_BUTTONS_ADD_NO_HELP));
        request.setAttribute("homes", homes);
        return getActionForward(mapping, "success", request, response);
    }

    /** The backup quotas of the users whose data is kept in the given home, added up. */
    static long usersQuota(String home) throws ServletException
    {
        try
        {
            long sum = 0;
            for (String name : ObsManager.getDbsManager().getUserNames())
            {
                // A user counts when the given home is the direct parent of the user's home
                // folder: "/data" matches "/data/u1" but not "/data/x/u1". The paths are only made
                // absolute, not resolved, so links or ".." do not match.
                if (new File(home).getAbsoluteFile().equals(ObsManager.getDbsManager().getUser(name).getUserHome().getAbsoluteFile().getParentFile()))
                {
                    // A negative quota adds nothing, so -1 contributes 0.
                    sum += Math.max(0, ObsManager.getDbsManager().getQuota(name, "BackupQuota"));
                }
            }
            return sum;
        }
        catch (SQLException e)
        {
            throw new ServletException(e);
        }
    }
}
