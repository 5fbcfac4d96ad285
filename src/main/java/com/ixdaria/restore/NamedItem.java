/*
 * Holds a name and bases identity on it: two items are equal when their names are equal, and
 * hashCode follows the name.
 */
package com.ixdaria.restore;

public class NamedItem
{
    /*################################################################
    **
    ** Variables
    **
    ################################################################*/

    private String name;

    /*################################################################
    **
    ** Methods
    **
    ################################################################*/

    public String getName()
    {
        return name;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (! (obj instanceof NamedItem))
        {
            return false;
        } // if no required data type
        
        NamedItem another = (NamedItem) obj;
        
        // A null name on this side throws NullPointerException; a null name on the other side
        // gives false.
        return getName().equals(another.getName());
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: derived from the name alone.
        return (getName() == null) ? 0 : getName().hashCode();
    }

    @Override
    public String toString()
    {
    	// Returns the name itself, which may be null.
    	return this.name;
    }

} /* end-of-class NamedItem */
