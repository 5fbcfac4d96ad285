/*
 * V3 download task over a local source that keeps the inherited ready-then-pending loop, changing
 * only its name and isLocal.
 */
package com.ixdaria.restore;

/**
 * V3 local download task implementation.
 *
 */
public class V3LocalDataDownloadTask extends V3DataDownloadTask
{
    public V3LocalDataDownloadTask(String name, V3BaseSource source, V3DataRequestList request)
    {
        super(name, source, request);
    }

    @Override
    protected String getTaskName()
    {
        return "V3LocalDataDownloadTask";
    }

    @Override
    public boolean isLocal()
    {
        return true;
    }
}
