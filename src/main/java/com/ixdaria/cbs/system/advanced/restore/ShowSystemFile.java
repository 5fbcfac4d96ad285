package com.ixdaria.cbs.system.advanced.restore;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;

/**
 * Struts action of the system file browser (ShowSystemFileBean): Cancel goes back to the advanced
 * settings page ("cancel"), Help shows the help page ("help").
 */
public class ShowSystemFile extends EditTabs<ShowSystemFile>
{
    public static final ITrigger<ShowSystemFile> CANCEL_ACTION = (action, mapping, form, request, response) -> mapping.findForward("cancel");

    public static final ITrigger<ShowSystemFile> HELP_ACTION = (action, mapping, form, request, response) -> mapping.findForward("help");
}
