package com.ixdaria.afc.microsoft;

/**
 * An entry of the Hyper-V host's tree (host, VM, disk) known by its name.
 */
public interface VMEntry
{
	/**
	 * In VMNode, this name is the last step of the entry's path.
	 */
	String getName();
}
