/*
 * Holds the state behind a backup status page: the current servlet request and a full user status
 * bean, which callers can read and replace through plain getters and setters. It has no tabs and
 * no left or middle buttons, and offers Cancel and Help on the right, both wired to triggers
 * defined on ShowBackupStatus. All instances share the same static tab and button arrays, which
 * are passed to EditTabsBean in the constructor.
 */
package com.ixdaria.cbs.monitor.live.obs.backup;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.monitor.live.obs.ShowUserStatusBean$FullUserStatusBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

public class ShowBackupStatusBean extends EditTabsBean implements IConstant
{
    /**
     * Returns the array built once when the class loads, so every instance shares the same setter
     * list.
     */
    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    private static final Method[] SETTER_METHODS = initSetterMethods(ShowBackupStatusBean.class);

    private static final boolean USE_FORM = true;

    private static final TabInfo[] TAB_LABELS =
    {};

    private static final ButtonInfo[] LEFT_BUTTONS =
    {};

    private static final ButtonInfo[] MID_BUTTONS =
    {};

    private static final ButtonInfo[] RIGHT_BUTTONS =
    { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", ShowBackupStatus.cancelTrigger),
      new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", ShowBackupStatus.helpTrigger), };

    private HttpServletRequest request;

    private ShowUserStatusBean$FullUserStatusBean fullUserStatusBean;

    /**
     * Leaves the request null, so getRequest returns null until setRequest is called, and starts
     * with a new status bean.
     */
    public ShowBackupStatusBean()
    {
        this(null, new ShowUserStatusBean$FullUserStatusBean());
    }

    /**
     * Both arguments are stored as given, with no null check or copy.
     */
    public ShowBackupStatusBean(HttpServletRequest request, ShowUserStatusBean$FullUserStatusBean fullUserStatusBean)
    {
        super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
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
