package com.ixdaria.event;

/**
 * One MAPI property tag value, as the constant table builds it: the property id in the upper 16
 * bits, the value type in the lower 16. Two instances with the same value are equal, so a lookup
 * by value finds every field of the table that wraps that number.
 */
public class Identifier
{
    private final long value;

    /**
     * The tag value; equals and hashCode depend on it alone, so it stays fixed once built.
     */
    public Identifier(long value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object other)
    {
        // Uses instanceof, so a subclass with the same value also counts as equal.
        return other instanceof Identifier && ((Identifier) other).value == value;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same long that equals compares.
        return Long.hashCode(value);
    }
}
