package com.ixdaria.backup;

/**
 * The callback through which the Hyper-V manager reports the files of a VM backup snapshot.
 */
public abstract class SnapshotCallback extends com.ixdaria.afc.vssdatabase.SnapshotCallback
{
}
