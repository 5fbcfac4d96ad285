package com.ixdaria.cbs.monitor.live.rdr;

import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The table of the live redirection status: the redirector's backup servers and their status,
 * read only.
 */
public class ListRedirectionStatusBean extends ListTableBean
{
    /**
     * Found once for the class by reflection and shared by every instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListRedirectionStatusBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListRedirectionStatusBean()
    {
        // The default view is the only view and also the current one; the last argument is the
        // resource key of the title.
        super(null, null, null, Collections.singletonList(ListRedirectionStatusView.DEFAULT_VIEW), ListRedirectionStatusView.DEFAULT_VIEW, 1, 1, null,
            EMPTY_CALL_TRIGGER, null, null, 0, 0, "jsp.monitor.live.redirection.Title");
    }
}
