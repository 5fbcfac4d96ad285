/*
 * Holds a key and a value string; two pairs are equal when both key and value match.
 */
package com.ixdaria.restore;

public class KeyValuePair
{
    /*################################################################
    **
    ** Variables
    **
    ################################################################*/

    private String key;

    private String value;

    /*################################################################
    **
    ** Methods
    **
    ################################################################*/

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (! (obj instanceof KeyValuePair))
        {
            return false;
        } // if no required data type
        
        KeyValuePair another = (KeyValuePair) obj;
        
        // Calls equals on this pair's key and value, so a null key or value here throws
        // NullPointerException, while nulls on the other side just give false.
        return getKey().equals(another.getKey()) && getValue().equals(another.getValue());
    }

    @Override
    public String toString()
    {
    	// Shows only the key, so pairs with different values print the same.
    	return this.key;
    }

} /* end-of-class KeyValuePair */
