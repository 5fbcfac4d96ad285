package com.ixdaria.backup;

/**
 * A numeric range: start, end and step, with a count, unit and offset.
 */
public interface NumericSpec
{
    /**
     * Accessors only; what the values mean rests with implementing classes.
     */
    public long getStart();

    public long getEnd();

    public long getStep();

    public int getCount();

    public int getUnit();

    public long getOffset();
}
