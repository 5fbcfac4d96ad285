package com.ixdaria.cbs.system.advanced.debug;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.ErrorForwardHelper;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.system.config.EditConfigBean$DebugBean;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of a debug logging option (EditDebugBean) for a signed-in system user. The option
 * is kept in the server's settings under "debug." and its key. Without a trigger the page shows the
 * option the parameter key (or id, the list's row of it) names, read back from the settings; OK stores the edited key and value
 * (a key is required) and shows the option again, Cancel hands the advanced settings page back to the browser (header parentAction).
 */
public class EditDebug extends EditTabs<EditDebug>
{
    public static final String SETTING_PREFIX = "debug.";

    public static final ITrigger<EditDebug> okTrigger = (action, mapping, form, request, response) ->
    {
        EditConfigBean$DebugBean debug = ((EditDebugBean) form).getDebugBean();
        // The key is trimmed, and a missing or blank one is refused before anything is stored.
        String key = (debug.getKey() == null) ? "" : debug.getKey().trim();
        if ("".equals(key))
        {
            return ErrorForwardHelper.errorForward("No debug key");
        }
        // Key "net" is stored as setting "debug.net". The value is trimmed, and null is stored as
        // an empty string.
        ObsManager.getDbsManager().setSetting(SETTING_PREFIX + key, (debug.getValue() == null) ? "" : debug.getValue().trim());
        // Reading back from the settings makes the page show what was stored, not what was typed.
        load((EditDebugBean) form, key);
        return mapping.findForward("success");
    };

    public static final ITrigger<EditDebug> cancelTrigger = (action, mapping, form, request, response) ->
        executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_SHOWADVANCED.getUrl(), ErrorForwardHelper.MESSAGE_PAGE);

    public static final ITrigger<EditDebug> helpTrigger = (action, mapping, form, request, response) -> mapping.findForward("help");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditDebugBean fBean = (EditDebugBean) form;
        ActionForward af = super.execute(mapping, form, request, response);
        if (af != null)
        {
            return af;
        }
        try
        {
            String key = request.getParameter("key");
            String id = request.getParameter("id");
            // A key parameter wins over id. The id is used only when it is all digits, so other
            // text never reaches Long.parseLong.
            if ((key == null) && (id != null) && id.matches("[0-9]+"))
            {
                // the debug options list's row: the setting's ROWID
                try (java.sql.Connection conn = ObsManager.getDbsManager().getConnection();
                    java.sql.PreparedStatement ps = conn.prepareStatement("SELECT SUBSTR(NAME, 7) FROM SETTING WHERE ROWID = ? AND NAME LIKE 'debug.%'"))
                {
                    ps.setLong(1, Long.parseLong(id));
                    try (java.sql.ResultSet rs = ps.executeQuery())
                    {
                        // No matching row leaves key null, and the page then shows an empty
                        // option.
                        key = rs.next() ? rs.getString(1) : null;
                    }
                }
            }
            load(fBean, (key == null) ? "" : key.trim());
        }
        catch (Exception e)
        {
            throw new ServletException("[EditDebug.execute] Failed to read the debug setting", e);
        }
        return mapping.findForward("success");
    }

    /**
     * Puts the option of key, as the settings hold it, into the bean.
     */
    private static void load(EditDebugBean fBean, String key) throws Exception
    {
        EditConfigBean$DebugBean debug = new EditConfigBean$DebugBean();
        debug.setKey(key);
        // An empty key is not looked up. A key with no setting shows an empty value.
        String value = "".equals(key) ? null : ObsManager.getDbsManager().getSetting(SETTING_PREFIX + key);
        debug.setValue((value == null) ? "" : value);
        fBean.setDebugBean(debug);
    }
}
