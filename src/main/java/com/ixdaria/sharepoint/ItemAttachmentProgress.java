package com.ixdaria.sharepoint;

/**
 *   List item's attachment progress reporter.
 * */
class ItemAttachmentProgress extends ProgressReporter {

    /**
     *   Constructor.
     * @param taskLogger
     *           Logger for logging of entity progress. 
     * @param entry
     *           File entry object.  
     * */
    protected ItemAttachmentProgress(AbstractLoggingTask taskLogger, EntryReference entry) {
        super(taskLogger);
        // The entry parameter does not affect the title.
        this.setItemTitle(Messages.bundle.getMessage("SHAREPOINT_ITEM_ATTACHMENT", this.context.getLocale()));
    }
}
