/*
 * Form bean for the dialog that adds a delegate administrator. It builds a form with no tabs and
 * only OK, Cancel and Help buttons on the right, each wired to a trigger in AddDelegateAdmin. It
 * also carries a SelectDelegateAdminBean that callers set and read back. The setter list is
 * reflected once per class and given to the base class through getSetterMethods.
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.accounts.AddDelegateAdmin;
import com.ixdaria.cbs.system.config.accounts.SelectDelegateAdminBean;

import java.lang.reflect.Method;

/**
 * <p>Title: AddDelegateAdminBean.java</p>
 */
public class AddDelegateAdminBean extends EditTabsBean
implements IConstant
{
    /**
     * Computed once when the class loads, and getSetterMethods returns this shared array instead
     * of reflecting for each instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(AddDelegateAdminBean.class);
    
    private static final boolean USE_FORM = true;
    
    /**
     * Empty, so the dialog shows no tabs.
     */
    private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
    
    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] { };
     
    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] { };
    
    /**
     * Each entry pairs a label key and icon path with the AddDelegateAdmin trigger that runs on
     * click.
     */
    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]
    { 
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK",		 	   "images/btn_ico_ok_72.png", 	   AddDelegateAdmin.okTrigger),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel",   "images/btn_ico_cancel_72.png", AddDelegateAdmin.cancelTrigger),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help",        "images/btn_ico_help_72.png",   AddDelegateAdmin.helpTrigger), 
    };
    
    
    /**
     * Null until setSelectDelegateAdminBean is called, because the constructor does not create
     * one.
     */
    private SelectDelegateAdminBean adminbean;

    @Override
    protected Method[] getSetterMethods() { return SETTER_METHODS; }
    
    public AddDelegateAdminBean()
    { super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS); }
    
    public void setSelectDelegateAdminBean(SelectDelegateAdminBean bean)
    { this.adminbean = bean; }
    
    public SelectDelegateAdminBean getSelectDelegateAdminBean()
    { return adminbean; }

}
