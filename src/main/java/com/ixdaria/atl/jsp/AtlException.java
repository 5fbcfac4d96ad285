package com.ixdaria.atl.jsp;

/**
 * A failure in the page framework: a bad view, criteria or trigger, or an operation the signed-in
 * account may not perform.
 */
public class AtlException extends Exception
{
    public AtlException(String message)
    {
        super(message);
    }

    public AtlException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * The signed-in account lacks the privilege for the operation.
     */
    public static class OperationProhibited extends AtlException
    {
        /**
         * Lets callers catch a privilege failure apart from other page failures. It carries no
         * cause.
         */
        public OperationProhibited(String message)
        {
            super(message);
        }
    }
}
