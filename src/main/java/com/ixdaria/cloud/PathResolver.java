package com.ixdaria.cloud;

/**
 * Gives the full path of an entry of a replication source.
 */
public interface PathResolver
{
	/**
	 * Returns the full path of the entry named by parent and name.
	 */
	String resolve(String parent, String name);
}
