package com.ixdaria.atl.jsp;

/**
 * The type of a column's values.
 */
public enum IConstant$DataType
{
    /**
     * A LONG cell whose text isn't a whole number is shown as text.
     */
    LONG, STRING, BOOLEAN, DATE, TIMESTAMP
}
