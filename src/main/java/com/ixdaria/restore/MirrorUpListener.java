package com.ixdaria.restore;

/**
 * The failure listener of a mirror of a local folder up to the storage.
 */
public class MirrorUpListener extends TransferFailureListener
{
	public MirrorUpListener(CloudManager manager, TransferFileController controller)
	{
		// All failure handling is TransferFailureListener's; this type only marks the direction.
		super(manager, controller);
	}
}
