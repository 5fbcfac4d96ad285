package com.ixdaria.afc.microsoft;

/**
 * The node of a Hyper-V host (the local server) under the virtual root.
 */
public class VMServerNode extends VMNode
{
	public VMServerNode(String serverName)
	{
		// The parent is empty, so the host sits directly under the root and its path is its name.
		super("", "SERVER_TYPE", serverName, serverName);
	}
}
