/*
 * RestoreListener that ignores progress and forwards logging, interruption and debug checks to a
 * RestoreFileSet; verbose messages go to the owner's debug log and log entries become warnings.
 */
package com.ixdaria.sharepoint;

class LogAdapter extends RestoreListener
{
    final RestoreFileSet owner;

    LogAdapter(RestoreFileSet owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * Progress notifications are dropped.
     */
    @Override
    protected void onProgress(int batchId)
    {
    }

    @Override
    public void logException(Throwable t)
    {
        owner.logException(t);
    }

    @Override
    public void logMessage(String msg)
    {
        owner.logInfo(msg);
    }

    @Override
    public void logVerbose(String msg)
    {
        owner.logDebug(msg);
    }

    @Override
    public void logEntry(String type, String message)
    {
        owner.logWarning(type, message);
    }

    @Override
    public boolean isInterrupted()
    {
        return owner.isDone();
    }

    @Override
    public boolean isDebugEnabled()
    {
        return owner.isDebugOn();
    }
}
