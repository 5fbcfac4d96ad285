/*
 * Checked exception for update failures; without a message it reads "unspecified error".
 */
package com.ixdaria.access;

public class UpdateException extends Exception
{
    public UpdateException()
    {
        super("unspecified error");
    }

    public UpdateException(String message)
    {
        super(message);
    }
}
