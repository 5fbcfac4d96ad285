package com.ixdaria.restore;

/**
 * Builds the error texts of the restore and disk classes: a message with its reason or cause.
 */
public class ErrorUtil
{
    /** "message. Reason = \"reason\"", or the message alone when there is no reason. */
    public static String withReason(String message, String reason)
    {
        // A null or empty reason leaves the message as it is; ("Open failed", "denied") gives Open
        // failed. Reason = "denied".
        return reason == null || "".equals(reason) ? message : message + ". Reason = \"" + reason + "\"";
    }

    /** The message with the cause's message (or its class name when it has none) as the reason. */
    public static String withCause(String message, Throwable cause)
    {
        if (cause == null)
        {
            return message;
        }
        String reason = cause.getMessage();
        // Falls back to the class name, so the reason is never null or empty.
        return withReason(message, reason == null || "".equals(reason) ? cause.getClass().getName() : reason);
    }
}
