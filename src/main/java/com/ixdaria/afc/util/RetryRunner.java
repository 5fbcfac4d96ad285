package com.ixdaria.afc.util;

/**
 * Runs a RetryCallable, and runs it again while it fails with a retryable RetryException, up to
 * the given number of retries and the given time.
 */
public class RetryRunner
{
    /**
     * @param sAction the action's name, for the messages
     * @param cCallable the action
     * @param iRetryCount the most retries after the first try
     * @param iTimeOut the most milliseconds spent in retrying
     * @return what the action returns
     */
    public Object run(String sAction, RetryCallable cCallable, int iRetryCount, int iTimeOut) throws RetryAbortedException, RetryExhaustedException, com.ixdaria.restore.CloudException2
    {
        // The deadline counts from the first call, so time spent inside the calls also uses up
        // iTimeOut.
        long lDeadline = System.currentTimeMillis() + iTimeOut;
        while (true)
        {
            try
            {
                return cCallable.call();
            }
            catch (RetryException e)
            {
                Throwable eCause = e.getCause() != null ? e.getCause() : e;
                if (!e.isRetryable())
                {
                    throw new RetryAbortedException("[" + sAction + "] " + eCause.getMessage(), eCause);
                }
                // The wait grows by a second per retry (1000, 2000, 3000 ms), cut to the time left
                // before the deadline.
                long lWait = Math.min(1000L * (cCallable.getRetryCount() + 1), lDeadline - System.currentTimeMillis());
                // lWait < 0 means the deadline has passed; a wait of exactly 0 still retries once
                // more.
                if (cCallable.getRetryCount() >= iRetryCount || lWait < 0)
                {
                    throw new RetryExhaustedException("[" + sAction + "] " + eCause.getMessage(), eCause);
                }
                try
                {
                    Thread.sleep(lWait);
                }
                catch (InterruptedException eInt)
                {
                    // The interrupt flag is set again so that the caller still sees it.
                    Thread.currentThread().interrupt();
                    throw new RetryAbortedException("[" + sAction + "] Interrupted", eInt);
                }
                // Counted after the pause, so getRetryCount during a call gives the number of
                // retries made before it.
                cCallable.retried();
            }
        }
    }
    /** The most runs of a task by execute, and the wait (ms) after the first failed run; it doubles. */
    protected int maxTaskRuns = 3;
    protected long taskRetryWaitMs = 1000;

    /**
     * Runs the task, again while it fails with a RetryableTaskException (busy) or a
     * TaskAttemptException (a failed attempt), up to maxTaskRuns; the last failure is thrown as its
     * cause, any other failure as it is.
     */
    public Object execute(String sTag, RetryableCallable task) throws Exception
    {
        // With maxTaskRuns 3 and 1000 ms: run, wait 1 s, run, wait 2 s, run, then fail.
        long lWait = taskRetryWaitMs;
        for (int iRun = 1; ; iRun++)
        {
            try
            {
                return task.call();
            }
            catch (RetryableCallable.RetryableTaskException | RetryableCallable.TaskAttemptException e)
            {
                if (iRun >= maxTaskRuns)
                {
                    throw causeOf(e);
                }
                // An InterruptedException from this sleep goes to the caller as it is.
                Thread.sleep(lWait);
                lWait *= 2;
            }
        }
    }

    private static Exception causeOf(Exception e)
    {
        // A failure whose cause is not an Exception (no cause, or an Error) is thrown itself.
        return e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
    }
}
