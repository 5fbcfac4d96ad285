package com.ixdaria.atl.jsp;

/**
 * The database a view's SQL is built for.
 */
public enum IConstant$DatabaseEngine
{
    /**
     * SQLITE is the only engine; loadRows pages with its LIMIT ? OFFSET ?.
     */
    SQLITE
}
