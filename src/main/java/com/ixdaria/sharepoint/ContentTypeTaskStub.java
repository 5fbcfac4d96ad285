package com.ixdaria.sharepoint;

/**
 * Progress reporter stub.
 */
class ContentTypeTaskStub extends SharePointColumnReporter {

    /**
     * Instantiates this stub 
     * 
     * @param taskLogger Task logger
     */
    protected ContentTypeTaskStub(AbstractLoggingTask taskLogger) {
        // Adds nothing to the base reporter.
        super(taskLogger);
    }
}
