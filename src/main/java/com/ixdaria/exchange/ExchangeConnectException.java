package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * EwsManager could not sign in to the EWS server as the account (acting for sUser when given).
 */
public class ExchangeConnectException extends CloudException2
{
    public ExchangeConnectException(AccessInfo config, String sUser)
    {
        // An empty or null sUser leaves out the " for ..." part, e.g. "Failed to connect to
        // Exchange as svc" rather than "... as svc for user2".
        super("Failed to connect to Exchange as " + config.getUserName()
            + (sUser == null || "".equals(sUser) ? "" : " for " + sUser));
    }

    public ExchangeConnectException(AccessInfo config, String sUser, Throwable t)
    {
        this(config, sUser);
        // The cause is attached after construction because the chained constructor takes only the
        // account and user.
        initCause(t);
    }
}
