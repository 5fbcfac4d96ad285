/*
 * A user entry with the fixed type name Mailbox User. Its upper-case name is upper-cased again on
 * top of the inherited value, and duplicating it builds a new entry from its string form alone.
 */
package com.ixdaria.restore;

public class MailboxUser extends UserEntry
{
    protected MailboxUser(String id)
    {
        super(id);
    }

    protected MailboxUser(String id, String name, String type)
    {
        super(id, name, type);
    }

    @Override
    public String getTypeName()
    {
        return "Mailbox User";
    }

    public MailboxUser copy()
    {
        return new MailboxUser(toString());
    }

    @Override
    public String getNameUpper()
    {
        String name = super.getNameUpper();
        return name != null ? name.toUpperCase():null;
    }

    @Override
    public UserEntry duplicate()
    {
        return copy();
    }
}
