package com.ixdaria.sharepoint;

/*
 * This class calls the attachment writer factory to create the attachment writer.
 */
class TimedAttachmentTask extends AttachmentTaskBase
{
	// Field =========================================================

	/*
	 * The attachment writer factory
	 */
	final AttachmentWriterFactory factory;

	// Constructor ===================================================

	TimedAttachmentTask(AttachmentWriterFactory factory, RestoreSession context, RestoreFileInfo file, long timeout)
	{
		// Call super class
		super(context, file, timeout);

		// Set field values
		this.factory = factory;
	}

	// Method =======================================================

	/*
	 * Create the attachment writer
	 */
	@Override
	protected AttachmentWriter createAttachment()
	{
		// A null entry yields no writer instead of calling the factory; callers must accept a null
		// result.
		if (entry != null)
		{
			// Call factory
			return factory.createAttachment(entry);
		}
		else
		{
			return null;
		}
	}
}
