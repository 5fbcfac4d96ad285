package com.ixdaria.office365;

/**
 * Settings of a OneDrive Personal account: the user, the authority host that signs it in and the
 * scope asked for.
 */
public class AccountSettings
{
    private final UserAccount user;
    private final String authorityHost;
    private final String scope;

    /**
     * None of the three is checked; a null reaches whoever reads it.
     */
    public AccountSettings(UserAccount user, String authorityHost, String scope)
    {
        this.user = user;
        this.authorityHost = authorityHost;
        this.scope = scope;
    }

    public UserAccount getUser()
    {
        return user;
    }

    public String getAuthorityHost()
    {
        return authorityHost;
    }

    public String getScope()
    {
        return scope;
    }
}
