/*
 * Form state that wraps a ListBackupSetBean and a hasV6BackupData flag, shown with no tabs and
 * with Add, Cancel and optional Help buttons. The default constructor supplies an empty
 * ListBackupSetBean, so the wrapped list exists from the start. reset passes the Struts reset on
 * to that wrapped bean.
 */
package com.ixdaria.cbs.obs.config.migrate;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditSkipBackupSetBean extends EditTabsBean implements IConstant
{
    /**
     * Computed once per class when it loads and returned by getSetterMethods for every instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditSkipBackupSetBean.class);
    
    private static final boolean USE_FORM        = true;
    
    private   static final TabInfo[] TAB_LABELS   = new TabInfo[] {};
    
    private   static final ButtonInfo[] LEFT_BUTTONS  = new ButtonInfo[] {};
    private   static final ButtonInfo[] MID_BUTTONS   = new ButtonInfo[] {};
    public    static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add",    "images/btn_ico_add_72.png",    EditSkipBackupSet.ACTION_SUBMIT),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditSkipBackupSet.ACTION_CANCEL),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help",   "images/btn_ico_help_72.png",   EditSkipBackupSet.ACTION_HELP) };

    /**
     * Same submit and cancel actions as RIGHT_BUTTONS but without the help button; the constructor
     * passes only RIGHT_BUTTONS to the superclass.
     */
    public    static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP  = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add",    "images/btn_ico_add_72.png",    EditSkipBackupSet.ACTION_SUBMIT),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditSkipBackupSet.ACTION_CANCEL) };

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }
    
    private ListBackupSetBean listBackupSetBean;
    private boolean hasV6BackupData;
    
    public EditSkipBackupSetBean()
    {
        this(new ListBackupSetBean());
    }

    /**
     * The given list bean is stored as it is, so a caller passing null gets a form whose reset
     * skips the list.
     */
    public EditSkipBackupSetBean(ListBackupSetBean listBackupSetBean)
    {
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        this.listBackupSetBean = listBackupSetBean;
    }

    public ListBackupSetBean getListBackupSetBean()
    {
        return listBackupSetBean;
    }

    public void setListBackupSetBean(ListBackupSetBean listBackupSetBean)
    {
        this.listBackupSetBean = listBackupSetBean;
    }
    
    public boolean isHasV6BackupData()
    {
        return hasV6BackupData;
    }

    public void setHasV6BackupData(boolean hasV6BackupData)
    {
        this.hasV6BackupData = hasV6BackupData;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) 
    {
        // Delegates so the list bean clears its own state before Struts copies request values into
        // it; this is skipped when the list bean was set to null.
        if(listBackupSetBean != null)
        {
            listBackupSetBean.reset(mapping, request);
        }
    }

}
