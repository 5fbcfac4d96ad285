package com.ixdaria.restore;

/**
 * A storage whose files can only be read from start to end (no seeking): the restore reads its
 * blocks through a local copy, named by the storage's virtual key.
 */
public interface SequentialStorage
{
	/**
	 * The key names the local copy the blocks are read through.
	 */
	public String toVirtualKey(String dir, String path);

	public ReadProgress getTransferListener();
}
