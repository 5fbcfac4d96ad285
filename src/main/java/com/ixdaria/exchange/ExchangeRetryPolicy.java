package com.ixdaria.exchange;

/**
 * Which failures of the Exchange service are tried again: the server is busy or short of
 * resources for a while.
 */
class ExchangeRetryPolicy
{
    private static final String[] RETRYABLE = { "ErrorServerBusy", "ErrorTooManyObjectsOpened", "ErrorADUnavailable",
        "ErrorInsufficientResources", "ErrorInternalServerTransientError", "timed out" };

    /** True when the failure message names one of the passing errors. */
    static boolean isRetryable(String sMessage)
    {
        if (sMessage == null)
        {
            return false;
        }
        for (String s : RETRYABLE)
        {
            // A plain case-sensitive substring test, so a message such as "Request timed out"
            // counts.
            if (sMessage.contains(s))
            {
                return true;
            }
        }
        return false;
    }
}
