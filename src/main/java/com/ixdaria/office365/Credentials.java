package com.ixdaria.office365;

import com.ixdaria.outlook.AuthContext;

/**
 * The credentials the Graph requests of one account send: the bearer token (none yet while it is
 * null; the request then takes the signed-in session's token).
 */
public class Credentials extends AuthContext
{
    public Credentials(String accessToken)
    {
        super(accessToken);
    }
}
