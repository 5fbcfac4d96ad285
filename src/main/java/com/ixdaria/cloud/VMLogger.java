/*
 * The logging sink VMHost and RetryPolicy write through, with level checks, error and info output
 * and progress reporting. VMHost uses DefaultVMLogger when given null.
 */
package com.ixdaria.cloud;

public interface VMLogger {
    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    boolean isTraceEnabled();

    boolean isEnabledFor(String msg);

    boolean isEnabledForCategory(String msg);

    boolean isFatalEnabled();

    boolean isSevereEnabled();

    boolean isLoggable();

    boolean isConsoleEnabled();

    /**
     * RetryPolicy.logRetry writes retry messages only when this returns true.
     */
    boolean isFileEnabled();

    void logError(String msg, Throwable e);

    void logInfo(String msg);

    void logProgress(Object arg, int current, int total);

    boolean logObject(Object arg);
}
