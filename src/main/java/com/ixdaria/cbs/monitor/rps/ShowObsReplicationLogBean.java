/*
 * Form bean for a list table of ObsReplicationLogView rows with no create, remove or search
 * buttons, no edit actions, the first default view selected, and the privilege names passed for
 * creating and editing views.
 */
package com.ixdaria.cbs.monitor.rps;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShowObsReplicationLogBean extends ListTableBean
{
    private static final Method[] SETTER_METHODS = initSetterMethods(ShowObsReplicationLogBean.class);
    private static final ButtonInfo CREATE_ROW_BUTTON = null, REMOVE_ROW_BUTTON = null, SEARCH_ROW_BUTTON = null;
    /**
     * One static list, empty with capacity 0, is passed to the constructor of every instance.
     */
    private static final List<ObsReplicationLogView> views = new ArrayList<>(0);
    private static final String EDIT_ACTION = null, EDIT_VIEW_ACTION = null;
    private static final int EDIT_DIALOG_WIDTH = 800, EDIT_DIALOG_HEIGHT = 600;
    private static final String CREATE_VIEW_PRIV = "RepLogViewCreate", EDIT_VIEW_PRIV = "RepLogViewEdit";

    @Override
    protected Method[] getSetterMethods() { return SETTER_METHODS; }

    public ShowObsReplicationLogBean()
    {
        // defaultViews must hold at least one view when this runs, or indexing [0] throws
        // ArrayIndexOutOfBoundsException.
        super(CREATE_ROW_BUTTON, REMOVE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, ObsReplicationLogView.defaultViews[0], 1, -1, null, ListTableBean.EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, null, CREATE_VIEW_PRIV, EDIT_VIEW_PRIV);
    }
}
