/*
 * List-table form bean over ComputerListView.allView with no create, delete or search buttons, no
 * edit action and no privilege arguments, using the shorter superclass constructor.
 */
package com.ixdaria.cbs.obs.access.config;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListComputersBean extends ListTableBean
{
    private static final Method[] SETTER_METHODS = initSetterMethods(ListComputersBean.class);

    private static final ButtonInfo CREATE_ROW_BUTTON = null, DELETE_ROW_BUTTON = null, SEARCH_ROW_BUTTON = null;
    /**
     * Static and empty; the same list is handed to every instance.
     */
    private static final List<ComputerListView> views = new ArrayList<>(0);
    private static final String EDIT_ACTION = null, EDIT_VIEW_ACTION = "";
    private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE, EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListComputersBean()
    {
        // Reading allView here initialises ComputerListView first if needed, so its static fields
        // are complete before this constructor runs.
        super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, ComputerListView.allView, 1, 1, null, ListTableBean.EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT);
    }
}
