package com.ixdaria.afc.microsoft;

/**
 * A disk of a VM: its file on the host and its path in the selection tree.
 */
public interface VmDisk
{
	/**
	 * In VirtualDisk this is the file's path on the host, and getSourcePath is its path in the
	 * tree.
	 */
	String getFilePath();

	String getSourcePath();
}
