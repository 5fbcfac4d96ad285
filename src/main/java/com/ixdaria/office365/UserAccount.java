package com.ixdaria.office365;

/**
 * The account a personal drive belongs to: its sign-in name and the Graph host that serves it.
 */
public class UserAccount
{
    private final String name;
    private final String host;

    public UserAccount(String name, String host)
    {
        this.name = name;
        // Both values are kept as given; null is not checked here.
        this.host = host;
    }

    public String getName()
    {
        return name;
    }

    public String getHost()
    {
        return host;
    }
}
