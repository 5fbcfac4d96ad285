/*
 * List table of delegate administrators with Create and Delete row buttons wired to EditSysUser
 * triggers. It has no search button, no edit action and no heading. It starts with an empty shared
 * view list and DelegateAdminView.DEFAULT, and gives the base class the privilege names for the
 * create and edit views.
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.accounts.EditSysUser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: ListDelegateAdminBean.java</p>
 */
public class ListDelegateAdminBean extends ListTableBean
implements IConstant
{
    private static final Method[] SETTER_METHODS = initSetterMethods(ListDelegateAdminBean.class);
    
    private static final ButtonInfo CREATE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create",              "images/ico_24_add.png",   EditSysUser.createDelegateAdminTrigger);
    private static final ButtonInfo DELETE_ROW_BUTTON = new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete",              "images/ico_24_delete.png",EditSysUser.deleteDelegateAdminTrigger);
    private static final ButtonInfo SEARCH_ROW_BUTTON = null;
    private static final String     EDIT_ACTION       = null;
    private static final String     EDIT_VIEW_ACTION  = null;
    /**
     * Both sizes are Integer.MAX_VALUE and are handed unchanged to the base class alongside a null
     * edit action.
     */
    private static final int        EDIT_DIALOG_WIDTH = Integer.MAX_VALUE, EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;
    /**
     * Static, so every instance shares this one list, and it starts empty.
     */
    private static final List<DelegateAdminView> views = new ArrayList<>(0);
    
    private static final String     HEADING                 = null;
    /**
     * Privilege names are passed as plain strings and must match the names the base class checks.
     */
    private static final String     CREATE_VIEW_PRIVILEGE   = "AdminDelegateViewPriv";
    private static final String     EDIT_VIEW_PRIVILEGE     = "AdminDelegateEditPriv";
    
    @Override
    protected Method[] getSetterMethods() { return SETTER_METHODS; }
    
    /**
     * The argument order must match the base constructor: row buttons, views and default view
     * first, then edit actions, dialog size, heading and the two privilege names.
     */
    public ListDelegateAdminBean()
    { super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, DelegateAdminView.DEFAULT, 1, 1, null, EMPTY_CALL_TRIGGER, 
    		EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING, CREATE_VIEW_PRIVILEGE, EDIT_VIEW_PRIVILEGE); }
    
}
