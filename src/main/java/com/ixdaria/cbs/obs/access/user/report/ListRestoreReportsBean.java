package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.View;

import java.lang.reflect.Method;

/**
 * A read-only list of the restore tab of the user report page, through RestoreReportView.RESTORE_VIEW.
 */
public class ListRestoreReportsBean extends ListTableBean
{
    /**
     * The setter lookup is done once per class and shared by every instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListRestoreReportsBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListRestoreReportsBean()
    {
        // The list offers one view, RestoreReportView.RESTORE_VIEW, and starts on it.
        super(null, null, null, View.toArrayList(new RestoreReportView[] {RestoreReportView.RESTORE_VIEW}), RestoreReportView.RESTORE_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER, null, null,
            Integer.MAX_VALUE, Integer.MAX_VALUE, null);
    }
}
