package com.ixdaria.obs.core.dbs;

/**
 * DbsGenericException Placeholder. Uses the default DbsException message.
 */
public class DbsGenericException extends DbsException
{
}
