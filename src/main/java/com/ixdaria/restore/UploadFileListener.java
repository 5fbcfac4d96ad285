package com.ixdaria.restore;

/**
 * The failure listener of an upload of one file.
 */
public class UploadFileListener extends TransferFailureListener
{
	public UploadFileListener(CloudManager manager, TransferFileController controller)
	{
		// Handles failures as TransferFailureListener does: the first failed file is the
		// controller's error.
		super(manager, controller);
	}
}
