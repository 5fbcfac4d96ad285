package com.ixdaria.afc.lotus;

/**
 * The settings of one Notes/Domino database as a backup set gives them.
 */
public class DatabaseSpec
{
    public String label;

    public String alias;

    public String tag;

    public boolean enabled;

    /**
     * Public fields, set directly; unset fields keep Java's defaults of null, false and 0.
     */
    public int priority;
}
