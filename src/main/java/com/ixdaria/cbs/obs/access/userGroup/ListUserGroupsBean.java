/*
 * Sets up a list table of user groups whose current view is UserGroupView's default view. It has
 * no buttons, and its setter methods are looked up once per class.
 */
package com.ixdaria.cbs.obs.access.userGroup;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * List table of user groups with their numbers of users (UserGroupView), whose rows can be checked.
 */
public class ListUserGroupsBean extends ListTableBean
{
    private static final Method[] SETTER_METHODS = initSetterMethods(ListUserGroupsBean.class);

    /**
     * Static, so every instance is handed the same empty list. The view in use comes only from
     * UserGroupView.defaultView.
     */
    private static final List<UserGroupView> views = new ArrayList<UserGroupView>(0);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListUserGroupsBean()
    {
        super((ButtonInfo) null, (ButtonInfo) null, (ButtonInfo) null, views, UserGroupView.defaultView, 1, 1, null, EMPTY_CALL_TRIGGER, null, null,
            Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
