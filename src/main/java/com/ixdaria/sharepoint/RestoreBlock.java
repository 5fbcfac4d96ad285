package com.ixdaria.sharepoint;

/**
 * A backed-up entry whose data a restore reads, by its backed-up path.
 */
public interface RestoreBlock
{
	String getPath();
}
