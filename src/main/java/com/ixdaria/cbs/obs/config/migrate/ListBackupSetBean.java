/*
 * Configures a ListTableBean for backup sets with no create, delete or search buttons, no heading,
 * no views and an empty edit action. It also supplies a view privilege name and an edit privilege
 * name to the superclass. Every setting is a fixed constant handed over in the no-argument
 * constructor.
 */
package com.ixdaria.cbs.obs.config.migrate;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListBackupSetBean extends ListTableBean implements IConstant
{
    private static final Method[] SETTER_METHODS = initSetterMethods(ListBackupSetBean.class);
    
    private static final ButtonInfo CREATE_ROW_BUTTON = null;
    private static final ButtonInfo DELETE_ROW_BUTTON = null;
    private static final ButtonInfo SEARCH_ROW_BUTTON = null;
    
    private static final String EDIT_ACTION          = "";
    private static final String EDIT_VIEW_ACTION     = null;
    private static final int    EDIT_DIALOG_WIDTH    = Integer.MAX_VALUE;
    private static final int    EDIT_DIALOG_HEIGHT   = Integer.MAX_VALUE;

    
    /**
     * One empty list shared by every instance, so any element added through it would appear for
     * all of them.
     */
    private static final List<ListTableRow2> views = new ArrayList<ListTableRow2>(0);

    private static final String CREATE_VIEW_PRIVILEGE =  "ListBackupSetViewPriv";
    private static final String EDIT_VIEW_PRIVILEGE   =  "ListBackupSetEditPriv";

    private static final String HEADING = null;

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }
    
    public ListBackupSetBean()
    {
        // The arguments are positional, so their order must match the superclass constructor; the
        // two privilege names come last, create-view before edit-view.
        super(
            CREATE_ROW_BUTTON,
            DELETE_ROW_BUTTON,
            SEARCH_ROW_BUTTON,
            views,
            ListTableRow2.DEFAULT_VIEW, 
            1, 
            1, 
            null,
            EMPTY_CALL_TRIGGER,
            EDIT_ACTION,
            EDIT_VIEW_ACTION,
            EDIT_DIALOG_WIDTH,
            EDIT_DIALOG_HEIGHT, 
            HEADING,
            CREATE_VIEW_PRIVILEGE,
            EDIT_VIEW_PRIVILEGE);
    }

}
