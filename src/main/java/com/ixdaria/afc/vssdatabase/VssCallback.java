package com.ixdaria.afc.vssdatabase;

/**
 * The callback a database application's manager keeps for its shadow-copy backup calls.
 */
public abstract class VssCallback extends BackupCallback
{
}
