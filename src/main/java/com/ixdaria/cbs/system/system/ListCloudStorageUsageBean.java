/*
 * Holds the read-only cloud storage usage table of the storage tab, shown through
 * ListCloudStorageUsageView's single view and given its rows by ShowSystemStatus.fill.
 */
package com.ixdaria.cbs.system.system;

import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The cloud storage usage table of the storage tab (ShowStorageBean), read only.
 */
public class ListCloudStorageUsageBean extends ListTableBean
{
    /**
     * Worked out once for the class and handed back on every getSetterMethods call.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListCloudStorageUsageBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListCloudStorageUsageBean()
    {
        super(null, null, null, Collections.singletonList(ListCloudStorageUsageView.DEFAULT_VIEW), ListCloudStorageUsageView.DEFAULT_VIEW, 1, 1, null,
            EMPTY_CALL_TRIGGER, null, null, 0, 0, "jsp.system.system.storages.CloudStorageUsage");
    }
}
