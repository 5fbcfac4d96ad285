/*
 * Configures the list table for the backup errors tab. It has no create, remove or search buttons
 * and no edit actions. Its shared list of saved views is empty, and the first of
 * ShowBackupErrorView.defaultViews is the starting view. It also passes an 800 by 600 edit dialog
 * size and the privilege names for creating and editing views to ListTableBean.
 */
package com.ixdaria.cbs.monitor.obs;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShowBackupErrorBean extends ListTableBean
{
    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    private static final Method[] SETTER_METHODS = initSetterMethods(ShowBackupErrorBean.class);

    private static final ButtonInfo CREATE_ROW_BUTTON = null;

    private static final ButtonInfo REMOVE_ROW_BUTTON = null;

    private static final ButtonInfo SEARCH_ROW_BUTTON = null;

    /**
     * Static and shared by all instances; it starts empty with zero initial capacity.
     */
    private static final List<ShowBackupErrorView> views = new ArrayList<ShowBackupErrorView>(0);

    private static final String EDIT_ACTION = null;

    private static final String EDIT_VIEW_ACTION = null;

    private static final int EDIT_DIALOG_WIDTH = 800;

    private static final int EDIT_DIALOG_HEIGHT = 600;

    private static final String CREATE_VIEW_PRIV = "RepLogViewCreate";

    private static final String EDIT_VIEW_PRIV = "RepLogViewEdit";

    public ShowBackupErrorBean()
    {
        // Passes 1 and -1 where ShowBackupJobBean passes 1 and 1, and leaves out the custom button
        // argument. defaultViews must have at least one element, or construction throws
        // ArrayIndexOutOfBoundsException.
        super(CREATE_ROW_BUTTON,
              REMOVE_ROW_BUTTON,
              SEARCH_ROW_BUTTON,
              views,
              ShowBackupErrorView.defaultViews[0],
              1,
              -1,
              null,
              EMPTY_CALL_TRIGGER,
              EDIT_ACTION,
              EDIT_VIEW_ACTION,
              EDIT_DIALOG_WIDTH,
              EDIT_DIALOG_HEIGHT,
              null,
              CREATE_VIEW_PRIV,
              EDIT_VIEW_PRIV);
    }
}
