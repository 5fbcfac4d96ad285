package com.ixdaria.sharepoint;

/*
 * This class calls the attachment writer factory to create the attachment writer.
 */
class AttachmentTask extends AttachmentTaskBase2
{
	// Field =========================================================

	/*
	 * The attachment writer factory
	 */
	final AttachmentWriterFactory factory;

	// Constructor ===================================================

	AttachmentTask(AttachmentWriterFactory factory, RestoreSession context, RestoreFileInfo file)
	{
		// Call super class
		super(context, file);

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
