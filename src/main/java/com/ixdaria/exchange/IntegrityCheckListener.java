/*
 * Records in the shared CheckState whether any error or warning event arrived, setting the
 * matching flag before passing the event on to the base job's own handling.
 */
package com.ixdaria.exchange;

public class IntegrityCheckListener extends CheckJobBase
{
    final CheckState checkState;

    public IntegrityCheckListener(CheckState checkState, TaskManager tm, JobConfig c, String tag)
    {
        super(tm, c, tag);
        this.checkState = checkState;
    }

    @Override
    public void onError(EventArgs ea)
    {
        checkState.hasErrors = true;
        super.onError(ea);
    }

    @Override
    public void onWarning(EventArgs ea)
    {
        checkState.hasWarnings = true;
        super.onWarning(ea);
    }
}
