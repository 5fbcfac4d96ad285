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
    public Object run(String sAction, RetryCallable cCallable, int iRetryCount, int iTimeOut) throws RetryAbortedException, RetryExhaustedException
    {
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
                long lWait = Math.min(1000L * (cCallable.getRetryCount() + 1), lDeadline - System.currentTimeMillis());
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
                    Thread.currentThread().interrupt();
                    throw new RetryAbortedException("[" + sAction + "] Interrupted", eInt);
                }
                cCallable.retried();
            }
        }
    }
}
