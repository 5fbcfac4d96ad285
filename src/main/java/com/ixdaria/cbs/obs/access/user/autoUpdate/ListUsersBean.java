/*
 * List table bean for the auto update users screen. It gives ListTableBean no create, delete or
 * search buttons, no edit action and an empty list of views, and uses AutoUpdateUsersView.allView
 * as the view.
 */
package com.ixdaria.cbs.obs.access.user.autoUpdate;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean for list auto update users screen
 */
public class ListUsersBean extends ListTableBean
{
    /**
     * Built once by reflection for this class and shared through getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListUsersBean.class);

    private final static ButtonInfo CREATE_ROW_BUTTON = null;
    private final static ButtonInfo DELETE_ROW_BUTTON = null;
    private final static ButtonInfo SEARCH_ROW_BUTTON = null;
    /**
     * Static and shared by every instance; it is created empty with capacity zero.
     */
    private final static List<AutoUpdateUsersView> views = new ArrayList<AutoUpdateUsersView>(0);

    private final static String EDIT_ACTION = null;
    private final static String EDIT_VIEW_ACTION = "";
    private final static int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
    private final static int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListUsersBean()
    {
        // The null buttons and the null EDIT_ACTION mean the table gets no row buttons and no edit
        // action.
        super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, AutoUpdateUsersView.allView, 1, 1, null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT);
    }
}
