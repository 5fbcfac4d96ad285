package com.ixdaria.sharepoint;

/**
 * The messages of a backup task, by key.
 */
public class Resources
{
}
