/*
 * Form bean of the backup users list page. It gives ListTableBean the ListUsersView views,
 * ALL_VIEW as the starting view and the page title resource.
 */
package com.ixdaria.cbs.obs.access.user;

import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;

/**
 * The backup users list page: the USERS table through ListUsersView.
 */
public class ListUsersBean extends ListTableBean
{
    /**
     * Worked out once when the class loads and shared by every instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListUsersBean.class);

    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListUsersBean()
    {
        super(null, null, null, ListUsersView.getViewList(), ListUsersView.ALL_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, null, "", 0, 0,
            "jsp.obs.access.user.BackupUsers");
    }
}
