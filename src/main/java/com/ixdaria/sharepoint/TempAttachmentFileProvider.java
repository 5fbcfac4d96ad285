package com.ixdaria.sharepoint;

import java.io.File;
import java.util.List;
import java.util.Locale;

/*
 * This class sets up the user string for an attachment.
 */
class TempAttachmentFileProvider extends AttachmentFileWriter
{
	// Field ========================================================

	/*
	 * The attachment provider.
	 */
	final TempAttachmentProvider provider;

	/*
	 * The record object for the attachment.
	 */
	final RestoreFileRecord attachment;
	
	// Constructor ==================================================

	/*
	 * Constructor 
	 */
	TempAttachmentFileProvider(TempAttachmentProvider provider, File destDir, List fileNames, Locale locale, RestoreFileRecord attachment)
	{
		// Call super class
		super(destDir, fileNames, locale);
		
		// Set field values
		this.provider = provider;
		this.attachment = attachment;
	}

	// Method =======================================================

	/*
	 * Get temporary name for the attachment
	 */
	@Override
	protected String getTempName()
	{
		// Names come from the shared provider counter, so they stay unique across all attachments
		// of one restore.
		return provider.nextTempName();
	}

	/*
	 * Get user string for the attachment 
	 */
	@Override
	protected String getUserString()
	{
		// The user string is built from the attachment's item path resolved through the provider.
		return provider.toUserString(provider.resolvePath(attachment.getItemPath()));
	}  
	
	/*
	 * Resolve the relative path to create File object
	 */
	@Override
	protected File resolve(File path)
	{
		return provider.resolvePath(path);
	}
	
	/*
	 * Set the file name of the attachment
	 */
	@Override
	protected void onNameSet(String name)
	{
		// Name and path changes are passed back to the owning provider.
		provider.setAttachmentName(name);
	}
	
	/*
	 * Set the file path of the attachment
	 */
	@Override
	protected void onPathSet(String path)
	{
		provider.setAttachmentPath(path);
	}
}
