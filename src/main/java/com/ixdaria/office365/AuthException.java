package com.ixdaria.office365;

/**
 * A Graph call that has no access token to send, or that the service refused as unauthorised.
 */
public class AuthException extends ServiceException
{
    public AuthException(String message, int status)
    {
        // GraphExecutor retries only statuses 429 and 503, so an auth failure with any other
        // status is thrown at once.
        super(message, status, null);
    }
}
