package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.CloudFileNode;
import com.ixdaria.backup.CloudRequestException;

/**
 * A cloud client that can read an item's permissions together with the item.
 */
public interface PermissionCloudClient
{
	/**
	 * With withPermission false the item is read without its permissions.
	 */
	CloudFileNode getFileInfoWithPermission(String path, boolean withPermission) throws CloudRequestException;
}
