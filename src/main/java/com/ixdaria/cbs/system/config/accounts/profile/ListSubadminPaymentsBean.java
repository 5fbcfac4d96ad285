/*
 * List table of sub-administrator payments that offers no create, remove or search row button, no
 * edit action and no heading. It passes an empty shared view list, SubadminPaymentsView.DEFAULT,
 * an 800 by 600 edit dialog size and two view privilege names to the base class.
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListSubadminPaymentsBean extends ListTableBean
implements IConstant
{
    private static final Method[] SETTER_METHODS      = initSetterMethods(ListSubadminPaymentsBean.class);
    
    private static final ButtonInfo CREATE_ROW_BUTTON   = null;
    private static final ButtonInfo REMOVE_ROW_BUTTON   = null;    
    private static final ButtonInfo SEARCH_ROW_BUTTON   = null;
    /**
     * Static, so every instance shares this same list, and it starts empty.
     */
    private static final List<SubadminPaymentsView> views = new ArrayList<>(0);
    private static final String     EDIT_ACTION         = null;
    private static final String     EDIT_VIEW_ACTION    = null;
    private static final int        EDIT_DIALOG_WIDTH   = 800, EDIT_DIALOG_HEIGHT = 600;
    
    private static final String     HEADING             = null;
    private static final String     CREATE_VIEW_PRIV    = "SubadminPaymentsViewCreate";
    private static final String     EDIT_VIEW_PRIV      = "SubadminPaymentsViewEdit";

    @Override
    protected Method[] getSetterMethods() { return SETTER_METHODS; }
    
   
    /**
     * Uses the same argument layout as ListDelegateAdminBean, except that every row button here is
     * null.
     */
    public ListSubadminPaymentsBean()
    { super(CREATE_ROW_BUTTON, REMOVE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, SubadminPaymentsView.DEFAULT, 1, 1, 
    		null, EMPTY_CALL_TRIGGER, EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING,
    		CREATE_VIEW_PRIV, EDIT_VIEW_PRIV); }
}
