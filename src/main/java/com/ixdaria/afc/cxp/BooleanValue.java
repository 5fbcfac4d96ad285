package com.ixdaria.afc.cxp;

/**
 * A named boolean value of a Key.
 */
public class BooleanValue extends Value
{
    public BooleanValue(String name, boolean value)
    {
        super(name, Boolean.valueOf(value));
    }

    public boolean getBoolean()
    {
        // The constructor stores Boolean.valueOf(value), which this cast reads back.
        return ((Boolean) getObject()).booleanValue();
    }
}
