/*
 * Sets up a list table of user homes with UserHomeColumns' default view as its only view and its
 * current one. It has no buttons and a label resource key of its own.
 */
package com.ixdaria.cbs.obs.config;

import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * A list of the server's user homes (UserHomeColumns), read only.
 */
public class ListUserHomesBean extends ListTableBean
{
    private static final Method[] SETTER_METHODS = initSetterMethods(ListUserHomesBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListUserHomesBean()
    {
        super(null, null, null, Collections.singletonList(UserHomeColumns.DEFAULT_VIEW), UserHomeColumns.DEFAULT_VIEW, 1, 1, null,
            EMPTY_CALL_TRIGGER, null, null, 0, 0, "jsp.obs.config.userHome.UserHomes");
    }
}
