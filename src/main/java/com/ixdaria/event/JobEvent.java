package com.ixdaria.event;

import java.util.EventObject;

/**
 * <b>JobEvent</b> carries a single value from an event source to its listeners.
 */
public class JobEvent extends EventObject
{
    /**
     * May be null; toString then returns "null".
     */
    private Object value;
    
    /**
     * Creates new instance of this class
     * @param source event source
     * @param value event value, may be null
     */
    public JobEvent(final EventSource source, final Object value)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.value = value;  
    }
  
    /**
     * Gets event value
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * Converts event value to string
     */
    @Override
    public String toString()
    {
        return value == null ? "null" : value.toString();           
    }
}
