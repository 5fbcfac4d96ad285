/*
 * Exposes the user, path, host and age of a ChunkReader as restore context, returning null or
 * false when no reader was given; there is no parent context.
 */
package com.ixdaria.restore;

public class RestoreFileSetContext implements RestoreContextInfo
{

    private final RestoreOption context;

    private final ChunkReader fileSet;

    public RestoreFileSetContext(RestoreOption pContext, ChunkReader pFileSet)
    {
        context = pContext;
        fileSet = pFileSet;
    }

    @Override
    public boolean isOlderThanOneWeek()
    {
        // 1440 minutes is one day, so the threshold is 10080 minutes, and exactly seven days
        // counts as older.
        return fileSet != null && fileSet.getAgeInMinutes() >= 1440 * 7;
    }

    @Override
    public String getUserName()
    {
        return fileSet != null ? fileSet.getUserName() : null;
    }

    @Override
    public String getPath()
    {
        return fileSet != null ? fileSet.getPath() : null;
    }

    public RestoreFileSetContext getDefaultContext()
    {
        // Always null, so getParentContext also returns null unless a subclass overrides this.
        return null;
    }

    @Override
    public String getHost()
    {
        return fileSet != null ? fileSet.getHost() : null;
    }

    @Override
    public RestoreContextInfo getParentContext()
    {
        return getDefaultContext();
    }
}
