package com.ixdaria.afc.mail;

/**
 * An administrator to write to: a name and an e-mail address.
 */
public class AdminContact
{
    private final String name;

    private final String address;

    /**
     * Both values are stored as given; the form of the address is not checked.
     */
    public AdminContact(String name, String address)
    {
        this.name = name;
        this.address = address;
    }

    public String getName()
    {
        return name;
    }

    public String getAddress()
    {
        return address;
    }
}
