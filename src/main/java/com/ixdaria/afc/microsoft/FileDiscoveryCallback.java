package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.BackupCallback;

/**
 * Callback for objects who require notification of file discoveries.
 */
public abstract class FileDiscoveryCallback extends BackupCallback
{
	/**
	 * Allows handling of file discovered callbacks.
	 *
	 * @param sFullPath      the full path
	 * @param sDisplayName   the display name
	 * @param ulSize         the size
	 * @param sDomain        the host name
	 * @param sOriginalHost  the original host name
	 * @param clusterHandle  the cluster handle
	 */
	public abstract void onFileDiscovered(String sFullPath, String sDisplayName, long ulSize, String sDomain, String sOriginalHost, String clusterHandle);
}
