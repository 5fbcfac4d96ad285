package com.ixdaria.afc.cxp;

/**
 * A setting that cannot be found or used, raised where the caller is not made to handle it.
 */
public class SettingRuntimeException extends RuntimeException
{
    /**
     * The unchecked counterpart of SettingException; callers may let it propagate.
     */
    public SettingRuntimeException(String message)
    {
        super(message);
    }
}
