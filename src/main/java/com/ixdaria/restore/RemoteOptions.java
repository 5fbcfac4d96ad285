package com.ixdaria.restore;

/**
 * The options a remote index is opened with for a restore (RestoreSet, CloudConnector.openIndex).
 */
public class RemoteOptions
{
}
