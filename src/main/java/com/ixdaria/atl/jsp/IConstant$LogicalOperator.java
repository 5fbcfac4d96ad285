package com.ixdaria.atl.jsp;

/**
 * How a group of criteria is joined; the name is the SQL word.
 */
public enum IConstant$LogicalOperator
{
    /**
     * A constant's name goes into the SQL as the joining word.
     */
    AND, OR
}
