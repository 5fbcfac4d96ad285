/*
 * A list table bean whose only view choices are UsageView's views, starting on its default view.
 * The setter methods are looked up once for the class and shared by every instance.
 */
package com.ixdaria.cbs.obs.access.user.statistics;

import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.View;

import java.lang.reflect.Method;

/**
 * The usage tab of the statistics page as a table, through UsageView.
 */
public class ListUsageBean extends ListTableBean
{
    private static final Method[] SETTER_METHODS = initSetterMethods(ListUsageBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListUsageBean()
    {
        // Passes UsageView.VIEWS as the view choices and DEFAULT_VIEW as the view to start on.
        super(null, null, null, View.toArrayList(UsageView.VIEWS), UsageView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, null, null,
            Integer.MAX_VALUE, Integer.MAX_VALUE, null);
    }
}
