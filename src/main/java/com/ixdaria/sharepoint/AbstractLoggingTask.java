/*
 * Base for tasks that log through a shared SharePointContext: each method forwards to it, with
 * warnings sent to logWarning and debug text to logMessage.
 */
package com.ixdaria.sharepoint;

public abstract class AbstractLoggingTask {
    protected SharePointContext logger;
    /**
     * Off until setVerbose is called; protected so subclasses can read it.
     */
    protected boolean verbose = false;

    public AbstractLoggingTask(SharePointContext logger) {
        this.logger = logger;
    }

    public void logInfo(String message) {
        logger.logInfo(message);
    }

    public void logError(String message, Throwable t) {
        logger.logError(message, t);
    }

    public void logWarn(String message, Throwable t) {
        logger.logWarning(message, t);
    }

    public void logDebug(String message) {
        logger.logMessage(message);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }
}
