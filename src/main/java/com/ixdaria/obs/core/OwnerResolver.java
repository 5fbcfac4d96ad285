package com.ixdaria.obs.core;

import com.ixdaria.obs.core.cxp.User;

import java.sql.SQLException;

/**
 * Finds the system user (owner) a login name belongs to, for a request to this server host.
 */
public class OwnerResolver
{
    /**
     * The owner of the user of this login name; "" (the system admin) when there is no such user.
     */
    public String resolveOwner(String serverName, String loginName)
    {
        try
        {
            User user = ObsManager.getDbsManager().getUser(loginName);
            // A database failure raises IllegalStateException; only a user that does not exist
            // gives "".
            return (user == null) ? "" : user.getOwner();
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
