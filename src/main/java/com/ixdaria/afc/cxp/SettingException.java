package com.ixdaria.afc.cxp;

/**
 * A setting that cannot be read, written or taken as the type asked for.
 */
public class SettingException extends Exception
{
    public SettingException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is not lost.
     */
    public SettingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
