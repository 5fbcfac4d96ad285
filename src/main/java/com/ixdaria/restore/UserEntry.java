package com.ixdaria.restore;

/**
 * One item a quota counts (a mailbox user ...): its id, and the name and type it was listed with.
 * Its text is its id.
 */
public abstract class UserEntry
{
    protected final String id;
    protected final String name;
    protected final String type;

    protected UserEntry(String id)
    {
        this(id, null, null);
    }

    protected UserEntry(String id, String name, String type)
    {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public abstract String getTypeName();

    public String getNameUpper()
    {
        // Upper case in the default locale; a null name stays null.
        return name == null ? null : name.toUpperCase();
    }

    public abstract UserEntry duplicate();

    @Override
    public String toString()
    {
        // Code that prints or joins entries gets their ids.
        return id;
    }
}
