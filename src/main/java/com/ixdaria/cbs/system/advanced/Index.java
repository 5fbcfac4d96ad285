package com.ixdaria.cbs.system.advanced;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;

/**
 * Struts action of the advanced system settings page (IndexBean, "ShowAdvancedIndexBean"). Its
 * buttons go back to the page ("success"); Cancel first drops the edited values, Help shows the
 * help page ("help").
 */
public class Index extends EditTabs<Index>
{
    public static final ITrigger<Index> SAVE_ACTION = (action, mapping, form, request, response) -> mapping.findForward("success");

    public static final ITrigger<Index> CANCEL_ACTION = (action, mapping, form, request, response) ->
    {
        request.getSession().removeAttribute(IndexBean.SHOW_ADVANCED_INDEX_BEAN);
        return mapping.findForward("success");
    };

    public static final ITrigger<Index> HELP_ACTION = (action, mapping, form, request, response) -> mapping.findForward("help");
}
