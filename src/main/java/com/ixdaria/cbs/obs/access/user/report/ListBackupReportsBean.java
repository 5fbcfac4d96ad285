/*
 * Backs the backup tab's list table with one fixed view, BackupReportView.DEFAULT_VIEW, passed
 * both as the only view offered and as the current one.
 */
package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.View;

import java.lang.reflect.Method;

/**
 * A read-only list of the backup tab of the user report page, through BackupReportView.DEFAULT_VIEW.
 */
public class ListBackupReportsBean extends ListTableBean
{
    /**
     * Found once when the class loads and shared by every instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListBackupReportsBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListBackupReportsBean()
    {
        // The same single view is the whole view list and the current view, so the tab offers no
        // other.
        super(null, null, null, View.toArrayList(new BackupReportView[] {BackupReportView.DEFAULT_VIEW}), BackupReportView.DEFAULT_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, null, null,
            Integer.MAX_VALUE, Integer.MAX_VALUE, null);
    }
}
