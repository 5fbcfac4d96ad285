package com.ixdaria.backup;

/**
 * The storage of a SharePoint site's nodes (sites, lists, items) that a source manager reads from:
 * the node of a path, where its log goes and the connection its files are read over.
 */
public interface NodeStore
{
	/** The node of the path; null when the site has none there. */
	NodeStore findNode(String path);

	/** The name of the log the node's reads are traced to. */
	String getLogTarget();

	/** The connection to the node's site; null when it is not connected. */
	NodeConnection getConnection();
}
