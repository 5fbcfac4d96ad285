package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * The destination refused a write because the account's storage quota is used up.
 */
public class ObsAccessException extends CloudException2
{
    private final String account;

    /** account: the user (or destination) whose quota is exceeded; msg: the path or the server's message. */
    public ObsAccessException(String account, String msg, Throwable cause)
    {
        super("Quota exceeded, " + account + ": " + msg, cause);
        // Kept apart from the message so callers can tell whose quota ran out.
        this.account = account;
    }

    public String getAccount()
    {
        return account;
    }
}
