/*
 * Adapts a BackupContext to StatusHandler. Run state is 0 unless a stop is requested, then 3 if
 * paused and 1 otherwise; status messages go to the context.
 */
package com.ixdaria.restore;

final class RunStateAdapter extends StatusHandler
{
    final BackupContext context;

    RunStateAdapter(BackupContext context)
    {
        this.context = context;
    }

    // StatusHandler implementation

    @Override
    public int getRunState()
    {
        if (context.isStopRequested())
        {
            return context.isPaused() ? 3 : 1;
        }
        return 0;
    }

    @Override
    public void setStatusMessage(String message)
    {
        context.setStatus(message);
    }
}
