/*
 * Form bean for a list table of RpsReplicationLogView rows, built like the Obs variant but with
 * its own view class and its own create and edit view privilege names.
 */
package com.ixdaria.cbs.monitor.rps;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShowRpsReplicationLogBean extends ListTableBean
{
    private static final Method[] SETTER_METHODS = initSetterMethods(ShowRpsReplicationLogBean.class);

    private static final ButtonInfo CREATE_ROW_BUTTON = null, REMOVE_ROW_BUTTON = null, SEARCH_ROW_BUTTON = null;
    /**
     * Static and empty; every instance receives this same list object.
     */
    private static final List<RpsReplicationLogView> views = new ArrayList<RpsReplicationLogView>(0);
    private static final String EDIT_ACTION = null, EDIT_VIEW_ACTION = null;
    private static final int EDIT_DIALOG_WIDTH = 800, EDIT_DIALOG_HEIGHT = 600;
    private static final String CREATE_VIEW_PRIV = "ReplicationLogViewCreate", EDIT_VIEW_PRIV = "ReplicationLogViewEdit";

    @Override
    protected Method[] getSetterMethods() { return SETTER_METHODS; }

    public ShowRpsReplicationLogBean()
    {
        // Starts on RpsReplicationLogView.defaultViews[0]; an empty defaultViews array would make
        // construction throw ArrayIndexOutOfBoundsException.
        super(CREATE_ROW_BUTTON, REMOVE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, RpsReplicationLogView.defaultViews[0], 1, -1, null, ListTableBean.EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, null, CREATE_VIEW_PRIV, EDIT_VIEW_PRIV);
    }
}
