package com.ixdaria.backup;

/**
 * The attributes a metadata file of a backup session holds for a restored node.
 */
public interface RestoreAttributes
{
}
