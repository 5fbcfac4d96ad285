package com.ixdaria.cloud;

import java.util.List;

/**
 * Finds the nodes a VM had in the last backup's node tree.
 */
public interface VmNodeSource
{
	/**
	 * Looks up in nodeTree the nodes stored under vmName.
	 */
	List findNodeItems(com.ixdaria.obx.core.backup.file.NodeTree nodeTree, String vmName);
}
