package com.ixdaria.office365;

/**
 * Runs Graph calls for a service; a call that Graph throttles (HTTP 429 or 503) is tried again
 * after a pause, up to maxTries times.
 */
public class GraphExecutor
{
    private final int maxTries;
    private final long pauseMillis;

    public GraphExecutor(int maxTries, long pauseMillis)
    {
        this.maxTries = maxTries;
        this.pauseMillis = pauseMillis;
    }

    public Object run(String method, GraphCall call) throws Exception
    {
        // Exceptions other than ServiceException, and an interrupted pause, pass straight to the
        // caller.
        for (int attempt = 1; ; attempt++)
        {
            try
            {
                return call.call();
            }
            catch (ServiceException e)
            {
                boolean throttled = e.getStatus() == 429 || e.getStatus() == 503;
                // A maxTries of 1 or less means a throttled call is never retried.
                if (!throttled || attempt >= maxTries) throw e;
                // The pause grows linearly: with pauseMillis 1000 it waits 1 s, then 2 s, then 3
                // s.
                Thread.sleep(pauseMillis * attempt);
            }
        }
    }
}
