/*
 * Form bean of the live backup status table. It offers only ListBackupStatusView.DEFAULT_VIEW,
 * passed both as the list of views and as the current view, with the page's title key.
 */
package com.ixdaria.cbs.monitor.live.obs.backup;

import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The table of the live backup status: the running backup jobs, read only.
 */
public class ListBackupStatusBean extends ListTableBean
{
    /**
     * The setter methods are found once for the class and returned by getSetterMethods for every
     * bean.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListBackupStatusBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListBackupStatusBean()
    {
        super(null, null, null, Collections.singletonList(ListBackupStatusView.DEFAULT_VIEW), ListBackupStatusView.DEFAULT_VIEW, 1, 1, null,
            EMPTY_CALL_TRIGGER, null, null, 0, 0, "jsp.monitor.live.backup.Title");
    }
}
