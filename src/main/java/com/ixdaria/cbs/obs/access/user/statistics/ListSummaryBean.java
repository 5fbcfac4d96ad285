/*
 * A list table bean whose only view choices are SummaryView's views, starting on its default view.
 * The setter methods are looked up once for the class and shared by every instance.
 */
package com.ixdaria.cbs.obs.access.user.statistics;

import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.View;

import java.lang.reflect.Method;

/**
 * The summary tab of the statistics page, through SummaryView.
 */
public class ListSummaryBean extends ListTableBean
{
    private static final Method[] SETTER_METHODS = initSetterMethods(ListSummaryBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListSummaryBean()
    {
        // Passes SummaryView.VIEWS as the view choices and DEFAULT_VIEW as the view to start on.
        super(null, null, null, View.toArrayList(SummaryView.VIEWS), SummaryView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, null, null,
            Integer.MAX_VALUE, Integer.MAX_VALUE, null);
    }
}
