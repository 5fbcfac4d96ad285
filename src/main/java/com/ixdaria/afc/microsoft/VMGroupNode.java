package com.ixdaria.afc.microsoft;

/**
 * The node of a cluster group (the role holding a clustered VM).
 */
public class VMGroupNode extends VMNode
{
	public VMGroupNode(String parentPath, String groupId, String displayName)
	{
		// The group id goes into the node's path; the display name is only shown.
		super(parentPath, "GROUP_TYPE", groupId, displayName);
	}
}
