/*
 * Holds the state for the live restore status page, the current request and the user's full
 * status, and exposes both through getters and setters. The two-argument constructor hands the
 * base bean a fixed layout: no tabs, no left or middle buttons, and Cancel then Help on the right.
 * getSetterMethods returns the array built once when the class loads.
 */
package com.ixdaria.cbs.monitor.live.obs.restore;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.monitor.live.obs.ShowUserStatusBean$FullUserStatusBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

/**
 * Restore twin of ShowBackupStatusBean, with Cancel and Help wired to the ShowRestoreStatus
 * triggers.
 */
public class ShowRestoreStatusBean extends EditTabsBean implements IConstant
{
    /**
     * Returns the shared static array, so every call and every instance yields the same array.
     */
    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    /**
     * Resolved once for this class and returned by getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ShowRestoreStatusBean.class);

    /**
     * Passed to the base constructor as its form flag.
     */
    private static final boolean USE_FORM = true;

    /**
     * Empty, so the page shows no tabs.
     */
    private static final TabInfo[] TAB_LABELS =
    {};

    private static final ButtonInfo[] LEFT_BUTTONS =
    {};

    private static final ButtonInfo[] MID_BUTTONS =
    {};

    /**
     * Given to the base bean in this order, Cancel first and Help second.
     */
    private static final ButtonInfo[] RIGHT_BUTTONS =
    { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", ShowRestoreStatus.cancelTrigger),
      new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", ShowRestoreStatus.helpTrigger), };

    private HttpServletRequest request;

    private ShowUserStatusBean$FullUserStatusBean fullUserStatusBean;

    /**
     * Request is null until setRequest is called; the status bean starts non-null.
     */
    public ShowRestoreStatusBean()
    {
        this(null, new ShowUserStatusBean$FullUserStatusBean());
    }

    public ShowRestoreStatusBean(HttpServletRequest request, ShowUserStatusBean$FullUserStatusBean fullUserStatusBean)
    {
        // These static arrays are shared by every instance rather than copied per bean.
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
        // Neither argument is checked, so either may be stored as null.
        this.request = request;
        this.fullUserStatusBean = fullUserStatusBean;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public void setRequest(HttpServletRequest request)
    {
        this.request = request;
    }

    public ShowUserStatusBean$FullUserStatusBean getFullUserStatusBean()
    {
        return fullUserStatusBean;
    }

    public void setFullUserStatusBean(ShowUserStatusBean$FullUserStatusBean fullUserStatusBean)
    {
        this.fullUserStatusBean = fullUserStatusBean;
    }

}
