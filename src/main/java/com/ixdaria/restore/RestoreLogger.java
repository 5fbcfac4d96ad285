package com.ixdaria.restore;

/**
 * Logging callbacks for restore code: debug, detail, message, error and elapsed-time entries, plus
 * a check for whether logging is enabled.
 */
public interface RestoreLogger {
	void logDebug(String debugMsg);

	void logDetail(String detailMsg, String prefix);

	void logMessage(String msg, Object sourceObj);

	void logError(String msg, Throwable err, Object sourceObj);

	long logElapsed(String detailMsg, long startTime, Object sourceObj);

	boolean isEnabled();
}
