/*
 * Form bean for a list table of effective policies, whose rows are described by ResponseTableView
 * and its single All view. It adds no row handling of its own: the constructor hands every setting
 * to ListTableBean, and the reflected setter list is built once for the class.
 */
package com.ixdaria.cbs.obs.access.user.effectivePolicy;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListPoliciesBean
        extends ListTableBean {

    /**
     * Reflected setters are looked up once when the class loads and shared by every instance
     * through getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListPoliciesBean.class);

    private static final ButtonInfo CREATE_ROW_BUTTON = null;
    private static final ButtonInfo DELETE_ROW_BUTTON = null;
    private static final ButtonInfo SEARCH_ROW_BUTTON = null;

    private static final String EDIT_ACTION      = null;
    private static final String EDIT_VIEW_ACTION = null;

    private static final int EDIT_DIALOG_WIDTH  = Integer.MAX_VALUE;
    private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

    private static final List<ResponseTableView> views = new ArrayList<>(0);

    private static final String HEADING = null;

    private static final String CREATE_VIEW_PRIVILEGE = "CREATE_VIEW_PRIVILEGE";
    private static final String EDIT_VIEW_PRIVILEGE   = "EDIT_VIEW_PRIVILEGE";

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListPoliciesBean()
    {
        // Passes null create, delete and search buttons, null edit actions and heading, and an
        // empty view list; ResponseTableView.allView is passed as a separate argument, so building
        // this bean first initialises that class.
        super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON,
              views,
              ResponseTableView.allView,
              1, 1, new ArrayList<>(),
              EMPTY_CALL_TRIGGER,
              EDIT_ACTION, EDIT_VIEW_ACTION,
              EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT,
              HEADING,
              CREATE_VIEW_PRIVILEGE,
              EDIT_VIEW_PRIVILEGE);
    }

}
