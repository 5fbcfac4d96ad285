/*
 * Maps the VMLogger checks onto java.util.logging levels: debug is FINE, trace FINEST, warn
 * WARNING, and error, fatal and severe SEVERE. The generic checks follow INFO. Progress and object
 * messages are written at FINE.
 */
package com.ixdaria.cloud;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The VMLogger of a VMHost given none: writes to the "com.ixdaria.afc.vmware" java.util.logging
 * logger, its levels enabled as that logger's are.
 */
public class DefaultVMLogger implements VMLogger
{
    private static final Logger log = Logger.getLogger("com.ixdaria.afc.vmware");

    /**
     * "[prefix] tag: msg", the parts left out that are null.
     */
    public static String formatMessage(String prefix, String tag, String msg)
    {
        // With prefix "vm1", tag "snap" and msg "done" the result is "[vm1] snap: done"; with both
        // null it is just msg, and a null msg appends "null".
        StringBuilder sb = new StringBuilder();
        if (prefix != null)
            sb.append('[').append(prefix).append("] ");
        if (tag != null)
            sb.append(tag).append(": ");
        return sb.append(msg).toString();
    }

    public boolean isDebugEnabled() { return log.isLoggable(Level.FINE); }

    public boolean isInfoEnabled() { return log.isLoggable(Level.INFO); }

    public boolean isWarnEnabled() { return log.isLoggable(Level.WARNING); }

    public boolean isErrorEnabled() { return log.isLoggable(Level.SEVERE); }

    public boolean isTraceEnabled() { return log.isLoggable(Level.FINEST); }

    public boolean isEnabledFor(String msg) { return isInfoEnabled(); }

    public boolean isEnabledForCategory(String msg) { return isInfoEnabled(); }

    public boolean isFatalEnabled() { return isErrorEnabled(); }

    public boolean isSevereEnabled() { return isErrorEnabled(); }

    public boolean isLoggable() { return isInfoEnabled(); }

    /**
     * Console output is always reported as off; output goes only where the logger's handlers send
     * it.
     */
    public boolean isConsoleEnabled() { return false; }

    public boolean isFileEnabled() { return isInfoEnabled(); }

    public void logError(String msg, Throwable e) { log.log(Level.SEVERE, msg, e); }

    public void logInfo(String msg) { log.info(msg); }

    /**
     * Progress 3 of 10 for "copy" logs "copy: 3/10" at FINE, so it shows only when debug is
     * enabled.
     */
    public void logProgress(Object arg, int current, int total) { log.fine(arg + ": " + current + "/" + total); }

    public boolean logObject(Object arg)
    {
        // The result tells whether the object was logged, which happens only with FINE enabled.
        if (!isDebugEnabled())
            return false;
        log.fine(String.valueOf(arg));
        return true;
    }
}
