package com.ixdaria.access;

/**
 * The agent service cannot be reached or did not answer a request.
 */
public class AgentException extends Exception
{
    public AgentException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public AgentException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
