package com.ixdaria.onedrive;

/**
 * Runs OneDrive API calls; a call that OneDrive throttles (HTTP 429 or 503) is tried again after a
 * pause, up to maxTries times, and then fails with a CloudException.
 */
public class ApiExecutor
{
    private final int maxTries;
    private final long pauseMillis;

    public ApiExecutor(int maxTries, long pauseMillis)
    {
        this.maxTries = maxTries;
        this.pauseMillis = pauseMillis;
    }

    Object execute(String method, ApiTask task) throws CloudException, InterruptedException
    {
        for (int attempt = 1; ; attempt++)
        {
            try
            {
                return task.call();
            }
            catch (OneDriveException e)
            {
                // Only throttling (429, 503) is retried; any other error goes straight to the
                // caller.
                if (e.getStatus() != 429 && e.getStatus() != 503) throw e;
                if (attempt >= maxTries) throw new CloudException("[" + method + "] Failed after " + attempt + " tries. " + e.getMessage(), e);
                // The pause grows linearly. With 1000 ms and maxTries 5, the waits are 1, 2, 3 and
                // 4 s, and the fifth throttle throws.
                Thread.sleep(pauseMillis * attempt);
            }
        }
    }
}
