/*
 * Checked exception that carries only a message, with no cause.
 */
package com.ixdaria.cbs.obs.access.user;

public class UserAccessException extends Exception
{
    public UserAccessException(String message)
    {
        super(message);
    }
}
