/*
 * Progress reporter for external content types: items get the localized external content type
 * title and are named as a file name followed by the parent's name in parentheses.
 */
package com.ixdaria.sharepoint;

class ExternalContentTypeReporter extends ProgressReporter {

	protected ExternalContentTypeReporter(AbstractLoggingTask task) {
		super(task);

		setItemTitle(Messages.instance.getMessage("SHAREPOINT_EXTERNAL_CONTENT_TYPE", context.getLocale()));
	}
	
	/**
	 * The given file name replaces the source's own name, so retries can show each candidate name.
	 */
	protected void formatItemName(String fileName, ExternalFile source) {
		setItemName(fileName + " (" + source.getParent().getName() + ")");
	}
	
	protected void formatItemName(ExternalFile source) {
		setItemName(source.getName() + " (" + source.getParent().getName() + ")");
	}

}
