package com.ixdaria.exchange;

/**
 * The settings of the mailbox user a connection acts for.
 */
public class UserSettings
{
    private final String userName;

    /**
     * The user name is stored as given, with no check for null or empty.
     */
    public UserSettings(String userName)
    {
        this.userName = userName;
    }

    /** The SMTP address of the mailbox. */
    public String getUserName()
    {
        return userName;
    }
}
