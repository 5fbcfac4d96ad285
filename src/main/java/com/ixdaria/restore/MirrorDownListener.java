package com.ixdaria.restore;

/**
 * The failure listener of a mirror of a storage folder down to the local disk.
 */
public class MirrorDownListener extends TransferFailureListener
{
	public MirrorDownListener(CloudManager manager, TransferFileController controller)
	{
		// All failure handling is TransferFailureListener's; this type only marks the direction.
		super(manager, controller);
	}
}
