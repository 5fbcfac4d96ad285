/*
 * Mutable holder of a key, a text and a code, starting empty and -1.
 */
package com.ixdaria.event;

public class NameValue
{
    public String key     = "";
    
    public String text    = "";
    
    public int    code    = -1;
}
