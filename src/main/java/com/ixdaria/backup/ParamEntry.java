package com.ixdaria.backup;

/**
 * A parameterised entry; ParamEntryEqualityChecker compares it.
 */
public interface ParamEntry extends SubEntry
{
    /**
     * Accessors only; any comparison rules live in ParamEntryEqualityChecker.
     */
    public int getKind();

    public int getFormat();

    public int getCapacity();

    public int getWeight();

    public String getParameter();
}
