package com.ixdaria.cloud;

/**
 * A vmrun command failed; the message holds the tool's output.
 */
public class VmrunException extends RuntimeException
{
    /**
     * Unchecked, so a failed vmrun command passes through callers without a throws clause.
     */
    public VmrunException(String message)
    {
        super(message);
    }

    public VmrunException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
