package com.ixdaria.restore;

import com.ixdaria.backup.Messages;

public class LoginFailedException extends Exception
{
    /**
     * Uses the generic localized login error in the connector's locale.
     */
    public LoginFailedException(CloudConnector cloudSrcConn)
    {
        super(Messages.catalog.getMessage("LOGIN_ERROR_UNSPECIFIED_EXCEPTION", cloudSrcConn.getLocale()));
    }

    public LoginFailedException(String message)
    {
        super(message);
    }
}
