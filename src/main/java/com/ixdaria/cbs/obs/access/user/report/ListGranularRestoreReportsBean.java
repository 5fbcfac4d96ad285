/*
 * Backs the granular restore tab's list table with RestoreReportView.GRANULAR_RESTORE_VIEW alone,
 * passed both as the only view offered and as the current one. The restore and restore drill tabs
 * use sibling beans built the same way.
 */
package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.View;

import java.lang.reflect.Method;

/**
 * A read-only list of the granular restore tab of the user report page, through RestoreReportView.GRANULAR_RESTORE_VIEW.
 */
public class ListGranularRestoreReportsBean extends ListTableBean
{
    /**
     * Found once when the class loads, shared by every instance, and handed back by
     * getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListGranularRestoreReportsBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListGranularRestoreReportsBean()
    {
        super(null, null, null, View.toArrayList(new RestoreReportView[] {RestoreReportView.GRANULAR_RESTORE_VIEW}), RestoreReportView.GRANULAR_RESTORE_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, null, null,
            Integer.MAX_VALUE, Integer.MAX_VALUE, null);
    }
}
