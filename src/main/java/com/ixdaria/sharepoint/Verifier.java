/*
 * Abstract base that holds a named check with a description, a status text, a validity flag and an
 * optional collection of entries. Subclasses fill the protected fields in their constructors, and
 * callers read them through the getters, describe or toString.
 */
package com.ixdaria.sharepoint;

import java.util.Collection;
import java.util.Iterator;

public abstract class Verifier
{
    protected String name;

    protected String description;

    protected String status;

    /**
     * Stays false until a subclass sets it, so a verifier that never assigns it reports invalid.
     */
    protected boolean valid = false;

    private Collection entries = null;

    public Verifier(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getStatus()
    {
        return this.status;
    }

    public boolean isValid()
    {
        return this.valid;
    }

    /**
     * With name "OS", description "Operating System" and status "OK", isFull gives "OS - Operating
     * System (OK)", otherwise "OS - Operating System".
     */
    public String describe(boolean isFull)
    {
        return getName() + " - " + getDescription() + (isFull ? " (" + getStatus() + ")" : "");
    }

    /**
     * The collection is kept only if it has at least one element that is not the empty string;
     * null, empty or all-empty input leaves entries null. Elements are cast to String, and a null
     * element counts as non-empty.
     */
    protected void setEntries(Collection entries)
    {
        this.entries = null;

        if (entries != null)
        {
            for (Iterator iter = entries.iterator(); iter.hasNext();)
            {
                if (!"".equals((String) iter.next()))
                {
                    // The caller's collection reference is stored as given.
                    this.entries = entries;
                    break;
                }
            }
        }
    }

    @Override
    public String toString()
    {
        return "[Verifier] name=" + this.name + ", desc=" + this.description + ", status=" + this.status + ", valid=" + this.valid;
    }
}
