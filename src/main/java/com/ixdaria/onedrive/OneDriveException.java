package com.ixdaria.onedrive;

/**
 * An error answer from OneDrive (Microsoft Graph), with its HTTP status and error code.
 */
public class OneDriveException extends RuntimeException
{
    /**
     * Unchecked, so it passes through ApiTask.call to ApiExecutor.
     */
    private final int status;
    private final String code;

    public OneDriveException(int status, String code, String message)
    {
        // Status and code are part of the message; an error with no code gives "HTTP 429 : text".
        super("HTTP " + status + " " + code + ": " + message);
        this.status = status;
        this.code = code;
    }

    public int getStatus()
    {
        return status;
    }

    public String getCode()
    {
        return code;
    }
}
