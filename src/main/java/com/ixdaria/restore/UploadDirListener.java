package com.ixdaria.restore;

/**
 * The failure listener of an upload of a local folder.
 */
public class UploadDirListener extends TransferFailureListener
{
	public UploadDirListener(CloudManager manager, TransferFileController controller)
	{
		// Handles failures as TransferFailureListener does: the first failed file becomes the
		// controller's error.
		super(manager, controller);
	}
}
