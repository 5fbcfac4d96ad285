package com.ixdaria.office365;

/**
 * A failed Microsoft Graph call. The HTTP status is 0 when the call failed before an answer.
 */
public class ServiceException extends Exception
{
    private final int status;

    public ServiceException(String message)
    {
        this(message, 0, null);
    }

    public ServiceException(String message, Throwable cause)
    {
        this(message, 0, cause);
    }

    /**
     * Only this constructor takes a real status; the others give 0, meaning no HTTP answer.
     */
    public ServiceException(String message, int status, Throwable cause)
    {
        super(message, cause);
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }
}
