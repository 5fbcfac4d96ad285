/*
 * Pairs a value name with its object; equality needs the same concrete class, so a BooleanValue
 * never equals a plain Value holding the same Boolean.
 */
package com.ixdaria.afc.cxp;

/**
 * One named value of a Key, as Key.getValues lists them.
 */
public class Value
{
    private final String name;
    private final Object object;

    public Value(String name, Object object)
    {
        this.name = name;
        this.object = object;
    }

    public String getName()
    {
        return name;
    }

    public Object getObject()
    {
        return object;
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof Value) && (o.getClass() == getClass()) && name.equals(((Value) o).name)
            && ((object == null) ? (((Value) o).object == null) : object.equals(((Value) o).object));
    }

    @Override
    public int hashCode()
    {
        // Hashing by name alone agrees with equals, since equal values always share a name.
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return name + "=" + object;
    }
}
