package com.ixdaria.atl.jsp;

/**
 * How a column's value is formatted.
 */
public enum IConstant$Format
{
    /**
     * PLAIN is the only format; ID_COL_SPEC uses it.
     */
    PLAIN
}
