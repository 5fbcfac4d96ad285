package com.ixdaria.cbs.help;

import com.ixdaria.obs.core.CoreSettings;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The help pages of the web console: shown unless the server setting ShowHelp is "false".
 */
public class HelpManager
{
    public static final String SHOW_HELP = "ShowHelp";

    public static boolean isShowHelp(HttpServletRequest request)
    {
        // Only "false", in any case, hides help. A missing setting or any other value shows it.
        return !"false".equalsIgnoreCase(CoreSettings.getSetting(SHOW_HELP));
    }
}
