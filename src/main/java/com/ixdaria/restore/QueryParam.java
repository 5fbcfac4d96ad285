package com.ixdaria.restore;

/**
 * The values a Query binds into its statement.
 */
public abstract class QueryParam
{
}
