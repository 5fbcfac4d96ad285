package com.ixdaria.sharepoint;

import java.io.InputStream;

/**
 * This class stands for an attachment writer.
 */
public abstract class AttachmentWriter
{
	
	/**
	 * True only for a non-directory record whose file path is neither null nor empty; a null
	 * record throws.
	 */
	public static boolean hasAttachment(RestoreFileRecord file) {
		boolean hasAttachment = false;
		
		if (!file.isDirectory()) {
			String fpath = file.getFilePath();
			if (fpath != null && !"".equals(fpath)) {
				hasAttachment = true;
			}
		}
		
		return hasAttachment;
	}
	
	/*
	 * Write attachment.
	 * 
	 * @param file RestoreRecord object for the attachment.
	 * @param dstream Stream for the attachment content.
	 */
	protected abstract void write(RestoreRecord file, InputStream dstream);
}
