/*
 * Checked login-failure exception. It carries a localized generic message, a caller-supplied
 * message, or a message naming the login user with the underlying cause attached.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class LoginFailedException extends Exception
{
    public LoginFailedException(CloudConnector cloudSrcConn)
    {
        super(Messages.catalog.getMessage("LOGIN_ERROR_UNSPECIFIED_EXCEPTION", cloudSrcConn.getLocale()));
    }

    public LoginFailedException(String message)
    {
        super(message);
    }

    /** The Exchange service refused the login of the backup source config. */
    public LoginFailedException(com.ixdaria.exchange.AccessInfo config, Throwable t)
    {
        // A cause whose message is null shows as the text null.
        super("Failed to log in as " + config.getUserName() + ": " + t.getMessage(), t);
    }
}
