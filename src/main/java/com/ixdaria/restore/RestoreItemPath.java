/*
 * Pairs a destination path with its node info, null when no node exists there.
 */
package com.ixdaria.restore;

public class RestoreItemPath
{
	protected String path;
	protected NodeInfo metadata;
	
	protected RestoreItemPath(String path, NodeInfo metadata)
	{
		this.path = path;
		this.metadata = metadata;
	}
}
