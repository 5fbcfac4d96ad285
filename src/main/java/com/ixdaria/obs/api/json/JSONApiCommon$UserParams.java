package com.ixdaria.obs.api.json;

import com.ixdaria.obs.core.cxp.User;

/**
 * The backup user a user API request is about.
 */
public class JSONApiCommon$UserParams
{
    private final User user;

    /**
     * Holds the user that JSONUserApi signed in or looked up.
     */
    public JSONApiCommon$UserParams(User user)
    {
        this.user = user;
    }

    public User getUser()
    {
        return user;
    }
}
